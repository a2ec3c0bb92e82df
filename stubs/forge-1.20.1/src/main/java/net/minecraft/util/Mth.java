// Stand-in for Minecraft 1.20.1: math helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float value) {
        // Exact sine here, unlike the game's table-based approximation.
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
