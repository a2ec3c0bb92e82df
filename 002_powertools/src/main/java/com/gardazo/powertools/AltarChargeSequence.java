/*
 * Pure functions that turn a charge fraction and countdown ticks into ring brightness, extra core
 * spin, warning cues and pulse spacing. No state is kept.
 */
package com.gardazo.powertools;

/** Timing rules for the crystal rings and the stopping central core. */
public final class AltarChargeSequence {
	private AltarChargeSequence() {
	}

	public static float crystalIntensity(int ring, int rings, float displayCharge) {
		// Rings light at evenly spaced thresholds from 0.06 to 0.90. With 5 rings, ring 2 lights
		// at 0.06 + 0.84*2/4 = 0.48.
		float triggerCharge = 0.06F + 0.84F * ring / Math.max(1, rings - 1);
		return displayCharge >= triggerCharge ? 1F : 0.08F;
	}

	public static float coreExtraRotation(float displayCharge, float openProgress, boolean opening) {
		// Spin only starts past charge 0.8333, and the phase is capped at 5. At charge 0.9 the
		// phase is 2, giving 288 degrees; at 1.0 it gives 1800.
		float phase = Math.clamp((displayCharge - 0.8333333F) * 30F, 0F, 5F);
		return 72F * phase * phase
				+ (opening ? 720F * openProgress * 0.75F : 0F);
	}

	public static int warningIndex(int ticksBeforeCollapse) {
		return switch (ticksBeforeCollapse) {
		case 100 -> 0;
		case 60 -> 1;
		case 20 -> 2;
		default -> -1;
		};
	}

	public static float warningPitch(int index) {
		return 0.8F + 0.5F * index;
	}

	public static boolean warningWindow(int ticksBeforeCollapse) {
		// True for ticks 100 to 86, 60 to 46 and 20 or fewer, so each window starts at one of the
		// warningIndex ticks.
		return ticksBeforeCollapse <= 100 && (ticksBeforeCollapse >= 86
				|| ticksBeforeCollapse <= 60 && ticksBeforeCollapse >= 46 || ticksBeforeCollapse <= 20);
	}

	public static int pulseInterval(float displayCharge) {
		return Math.max(12, Math.round(36F - 24F * displayCharge));
	}
}
