package com.gardazo.powertools;

/** Timing and pixel blending for the forged glow animation. */
public final class GodModeForgedAnimation {

    public static final long PERIOD_MS = 6_000L;
    /** Time at the start of each half period before the fade begins. */
    public static final long HOLD_MS = 500L;
    /** Length of the fade within each half period. */
    public static final long FADE_MS = 2_500L;
    /**
     * 3000 ms. The first half fades in and the second half fades out.
     */
    private static final long HALF_MS = PERIOD_MS / 2;

    private GodModeForgedAnimation() {}

    /** Map any time, including negative values, onto the loop. */
    public static long phase(long nowMillis) {
        return Math.floorMod(nowMillis, PERIOD_MS);
    }

    /** Smoothstep fade in over the first half period and out over the second. */
    public static float opacity(long nowMillis) {
        long glowPhase = phase(nowMillis) % HALF_MS;
        // HOLD_MS + FADE_MS equals HALF_MS, so eased never exceeds 1 without an upper clamp.
        // Changing either constant needs one. Example: 1750 ms into a half gives (1750 - 500) /
        // 2500 = 0.5.
        double eased = Math.max(0.0, (glowPhase - HOLD_MS) / (double) FADE_MS);
        eased = eased * eased * (3.0 - 2.0 * eased);
        return (float) (phase(nowMillis) < HALF_MS ? eased : 1.0 - eased);
    }

    /** -1 during the hold, then zero to one across the fade. */
    public static double scrambleProgress(long nowMillis) {
        long glowPhase = phase(nowMillis) % HALF_MS;
        return glowPhase < HOLD_MS ? -1.0 : (glowPhase - HOLD_MS) / (double) FADE_MS;
    }

    /** Blends two ARGB pixels, weighted by their alpha and the opacity, into an opaque pixel. */
    public static int glowPixel(int first, int second, float blend, float opacity) {
        // The unsigned shift reads alpha as 0..255 even when the top bit is set.
        float firstWeight = (1.0F - blend) * (first >>> 24) / 255.0F * opacity;
        float secondWeight = blend * (second >>> 24) / 255.0F * opacity;
        int result = 0xFF000000;
        // Shifts 0, 8 and 16 cover blue, green and red; alpha stays forced to 255.
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = Math.round((first >>> shift & 255) * firstWeight
                    + (second >>> shift & 255) * secondWeight);
            result |= NptMath.clamp(channel, 0, 255) << shift;
        }
        return result;
    }

    /** White tint with the current opacity as alpha. */
    public static int color(long nowMillis) {
        int alpha = Math.round(opacity(nowMillis) * 255.0F);
        return alpha << 24 | 0x00FFFFFF;
    }
}
