package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-side cache of feature bit masks keyed by entity id, filled by
 * {@link GodModeFeaturesNetwork.FeatureState} packets. Entries are dropped when the local player logs out.
 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeFeaturesClient {

    /**
     * Entity ids only mean something within one connection, which is why the map is cleared on
     * logout.
     */
    private static final Map<Integer, Integer> MASKS = new HashMap<>();

    private GodModeFeaturesClient() {}

    /** Stores an entity's mask, or removes it outright when zero (keeps the map small). */
    public static void setMask(int entityId, int mask) {
        if (mask == 0) {
            MASKS.remove(entityId);
        } else {
            MASKS.put(entityId, mask);
        }
    }

    /** The entity's current mask, or {@code 0} when no packet has arrived for it (or no feature is on). */
    public static int maskOf(int entityId) {
        return MASKS.getOrDefault(entityId, 0);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // After rejoining, entity ids are handed out again. Stale masks here would attach to
        // unrelated entities.
        MASKS.clear();
    }

}
