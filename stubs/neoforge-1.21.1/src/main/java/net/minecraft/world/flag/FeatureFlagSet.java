// Stand-in for Minecraft 1.21.1: the set of enabled experimental features (vanilla only here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
	private static final FeatureFlagSet VANILLA = new FeatureFlagSet();

	private FeatureFlagSet() {
	}

	public static FeatureFlagSet of() { return VANILLA; }
}
