package com.gardazo.powertools;

/** Clamping helpers shared by the altar, forged effects and saved-state readers. */
public final class NptMath {
    private NptMath() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
