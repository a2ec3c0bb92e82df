/*
 * Keeps, on the client, a map from entity id to feature mask that network handlers fill through
 * setMask and readers query through maskOf; the map is emptied when the local player logs out, so
 * masks from one session do not carry into the next.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side cache of GOD-MODE feature masks. */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeFeaturesClient {

    private static final Map<Integer, Integer> MASKS = new HashMap<>();

    private GodModeFeaturesClient() {}

    /** Called by the packet handler on the client thread. */
    public static void setMask(int entityId, int mask) {
        // A zero mask is removed rather than stored, so maskOf's default of 0 covers it and the
        // map holds only non-zero masks.
        if (mask == 0) MASKS.remove(entityId); else MASKS.put(entityId, mask);
    }

    public static int maskOf(int entityId) {
        Integer mask = MASKS.get(entityId);
        return mask == null ? 0 : mask;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        MASKS.clear();
    }
}
