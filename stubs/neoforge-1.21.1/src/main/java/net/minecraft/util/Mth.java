// Stand-in for Minecraft 1.21.1: math helpers.
package net.minecraft.util;

public class Mth {
	public static final float TWO_PI = (float) (Math.PI * 2);

	/**
	 * Exact Math.sin, while Minecraft reads a lookup table, so results differ slightly.
	 */
	public static float sin(float value) {
		return (float) Math.sin(value);
	}

	public static float cos(float value) {
		return (float) Math.cos(value);
	}

	public static int clamp(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static float lerp(float delta, float start, float end) {
		return start + delta * (end - start);
	}
}
