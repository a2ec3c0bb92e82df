package com.gardazo.powertools;

public final class AltarChargeSequence {
    private AltarChargeSequence() {
    }

    public static float crystalIntensity(int crystalIndex, int crystalCount, float charge) {
        float offset = 0.84F * crystalIndex / Math.max(1, crystalCount - 1);
        float threshold = 0.06F + offset;
        return charge >= threshold ? 1.0F : 0.08F;
    }

    public static float coreExtraRotation(float stage, float burst, boolean active) {
        float finalSpin = NptMath.clamp((stage - 0.8333333F) * 30.0F, 0.0F, 5.0F);
        return 72.0F * finalSpin * finalSpin + (active ? 720.0F * burst * 0.75F : 0.0F);
    }

    public static int warningIndex(int remainingSeconds) {
        return switch (remainingSeconds) {
            case 100 -> 0;
            case 60 -> 1;
            case 20 -> 2;
            default -> -1;
        };
    }

    public static float warningPitch(int warningIndex) {
        return 0.8F + warningIndex * 0.5F;
    }

    public static boolean warningWindow(int remainingSeconds) {
        return remainingSeconds <= 100
                && (remainingSeconds >= 86
                || remainingSeconds <= 60 && remainingSeconds >= 46
                || remainingSeconds <= 20);
    }

    public static int pulseInterval(float stage) {
        return Math.max(12, Math.round(36.0F - 24.0F * stage));
    }
}
