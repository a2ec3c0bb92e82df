package com.gardazo.powertools;

/**
 * Timing of the forged-item glow, as pure functions of a wall-clock timestamp.
 *
 * <p>A {@link #PERIOD_MS} cycle splits into two halves. Each half waits {@link #HOLD_MS}, then fades over
 * {@link #FADE_MS}: the first half fades in from transparent, the second fades out from opaque.
 */
public final class GodModeForgedAnimation {

    /** Full cycle length. */
    public static final long PERIOD_MS = 6000L;
    /** Wait at the start of each half before its fade begins. */
    public static final long HOLD_MS = 500L;
    /** One fade's duration: a half is this fade plus {@link #HOLD_MS}. */
    public static final long FADE_MS = PERIOD_MS / 2 - HOLD_MS;

    /**
     * 3000 ms. With HOLD_MS = 500 this makes FADE_MS = 2500.
     */
    private static final long HALF_MS = PERIOD_MS / 2;

    private GodModeForgedAnimation() {}

    /** Phase within the period, in {@code [0, PERIOD_MS)}. Floored so a negative time still cycles. */
    public static long phase(long timeMillis) {
        return Math.floorMod(timeMillis, PERIOD_MS);
    }

    /** {@code -1} during each half's {@link #HOLD_MS} wait, then 0 → 1 across that half's fade. */
    public static double scrambleProgress(long timeMillis) {
        // Example: at 3700 ms, half = 700, so progress = (700 - 500) / 2500 = 0.08.
        long half = phase(timeMillis) % HALF_MS;
        return half < HOLD_MS ? -1.0 : (double) (half - HOLD_MS) / FADE_MS;
    }

    /**
     * Blends two sprite-sheet pixels: {@code first} weighted by {@code 1 - blend}, {@code second} by
     * {@code blend}, each also by its own alpha and by {@code opacity}. The result is always fully opaque;
     * each channel is clamped to 0..255.
     */
    public static int glowPixel(int first, int second, float blend, float opacity) {
        // The unsigned shift keeps the top byte in 0..255 even when the sign bit is set.
        float firstWeight = (1 - blend) * (first >>> 24) / 255f * opacity;
        float secondWeight = blend * (second >>> 24) / 255f * opacity;
        int out = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            // Only the three low bytes are blended. The top byte comes from out's fixed 0xFF.
            int channel = Math.round((first >>> shift & 0xFF) * firstWeight + (second >>> shift & 0xFF) * secondWeight);
            out |= Math.clamp(channel, 0, 255) << shift;
        }
        return out;
    }

    /** White with its alpha set to the current {@link #opacity}. */
    public static int color(long timeMillis) {
        // Opacity stays within 0..1, so alpha ranges over 0..255.
        int alpha = Math.round(255 * opacity(timeMillis));
        return alpha << 24 | 0xFFFFFF;
    }

    /** 0 → 1 across the first half's fade, 1 → 0 across the second half's fade. */
    public static float opacity(long timeMillis) {
        long phase = phase(timeMillis);
        long half = phase % HALF_MS;
        // The max turns the hold period into 0. Example: at 4000 ms, half = 1000, progress = 0.2,
        // eased = 0.104, opacity = 0.896.
        double progress = Math.max(0.0, (half - HOLD_MS) / (double) FADE_MS);
        // Smoothstep easing.
        double eased = progress * progress * (3 - 2 * progress);
        return (float) (phase < HALF_MS ? eased : 1 - eased);
    }
}
