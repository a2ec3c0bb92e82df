package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side visual half of the invisibility superpower. Pure query
 * against the shared {@link GodModeFeaturesClient} cache.
 */
public final class GodModeInvisibilityClient {

    private GodModeInvisibilityClient() {}

    public static boolean isInvisible(Entity entity) {
        if (!(entity instanceof Player player)) return false;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local == null) return false;
        int mask = GodModeFeaturesClient.maskOf(player.m_19879_());
        // Only the local player can read as invisible here. Other players' mask bits are ignored.
        return (player == local)
            && (mask & GodModeFeatures.BIT_INVISIBLE) != 0;
    }

    /** Keeps the RGB of the color and sets its alpha to 0x59 (~35%). */
    public static int etherealColor(int rawColor) {
        // For example, 0xFF112233 becomes 0x59112233.
        int rgb = rawColor & 0x00FF_FFFF;
        return rgb | 0x59000000;
    }

    public static float etherealAlpha(float rawAlpha) {
        // 0.34901962 is 0x59 / 255, which matches the alpha byte used by etherealColor.
        return rawAlpha * 0.34901962f; // ~35%
    }

    // ─── Per-thread translucency mode ───────────────────────────────────

    private static final ThreadLocal<Boolean> TRANSLUCENT =
        ThreadLocal.withInitial(() -> false);

    /**
     * This is a flag, not a stack. One pop clears the mode even after several pushes, and the
     * state is per thread.
     */
    public static void pushTranslucent() { TRANSLUCENT.set(true); }
    public static void popTranslucent()  { TRANSLUCENT.set(false); }
    public static boolean isTranslucent() { return TRANSLUCENT.get(); }
}
