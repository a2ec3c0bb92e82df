/*
 * Stateless arithmetic that turns an altar's charge and collapse countdown into visual and sound
 * cues: crystal brightness, extra core spin, warning sound index and pitch, warning timing and
 * pulse rate.
 */
package com.gardazo.powertools;

public final class AltarChargeSequence {
    private AltarChargeSequence() {
    }

    public static float crystalIntensity(int crystalIndex, int crystalCount, float charge) {
        // Crystals light one after another: with 8 crystals the thresholds run from 0.06 for index
        // 0 to 0.06 + 0.84 = 0.90 for index 7, and Math.max stops a single crystal from dividing
        // by zero.
        float offset = 0.84F * crystalIndex / Math.max(1, crystalCount - 1);
        float threshold = 0.06F + offset;
        return charge >= threshold ? 1.0F : 0.08F;
    }

    public static float coreExtraRotation(float displayCharge, float openProgress, boolean opening) {
        // Spin starts only above 5/6 charge and hits its cap of 5 at full charge, giving 72 * 25 =
        // 1800 degrees, plus up to 540 more while opening.
        float finalSpin = NptMath.clamp((displayCharge - 0.8333333F) * 30.0F, 0.0F, 5.0F);
        return 72.0F * finalSpin * finalSpin + (opening ? 720.0F * openProgress * 0.75F : 0.0F);
    }

    public static int warningIndex(int ticksBeforeCollapse) {
        return switch (ticksBeforeCollapse) {
            case 100 -> 0;
            case 60 -> 1;
            case 20 -> 2;
            default -> -1;
        };
    }

    public static float warningPitch(int warningIndex) {
        return 0.8F + warningIndex * 0.5F;
    }

    public static boolean warningWindow(int ticksBeforeCollapse) {
        return ticksBeforeCollapse <= 100
                && (ticksBeforeCollapse >= 86
                || ticksBeforeCollapse <= 60 && ticksBeforeCollapse >= 46
                || ticksBeforeCollapse <= 20);
    }

    public static int pulseInterval(float displayCharge) {
        // Zero charge gives 36 ticks and half charge 24; the floor of 12 also holds for charges
        // above 1.
        return Math.max(12, Math.round(36.0F - 24.0F * displayCharge));
    }
}
