package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side part of the invisibility rendering.
 */
public final class GodModeInvisibilityClient {
    private GodModeInvisibilityClient() {
    }

    /**
     * True if the entity is the local player and the invisibility bit (2) of its synced feature mask is set.
     */
    public static boolean isInvisible(Entity entity) {
        // Other players are never reported invisible here, only the local player.
        if (entity instanceof Player player) {
            LocalPlayer local = Minecraft.getInstance().player;
            if (local == null) return false;
            int mask = GodModeFeaturesClient.maskOf(player.getId());
            return player == local && (mask & GodModeFeatures.BIT_INVISIBLE) != 0;
        }
        return false;
    }

    /** Keeps the RGB part of the color and replaces its alpha with 0x59. */
    public static int etherealColor(int color) {
        // Example: 0xFF123456 becomes 0x59123456, alpha 89 of 255, about 35% opaque.
        return (color & 0x00FF_FFFF) | (0x59 << 24);
    }

    /** Whether the current thread is rendering translucently. */
    private static final ThreadLocal<Boolean> TRANSLUCENT = ThreadLocal.withInitial(() -> false);

    /**
     * A single flag, not a counter: pop always sets false, even after nested pushes.
     */
    public static void pushTranslucent() { TRANSLUCENT.set(true); }
    public static void popTranslucent() { TRANSLUCENT.set(false); }

    public static boolean isTranslucent() { return TRANSLUCENT.get(); }
}
