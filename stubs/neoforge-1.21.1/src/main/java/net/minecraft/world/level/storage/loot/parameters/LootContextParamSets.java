// Stand-in for Minecraft 1.21.1: the loot context kinds.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
	/**
	 * No optional parameters here, unlike Minecraft's sets.
	 */
	public static final LootContextParamSet ENTITY = new LootContextParamSet(
			Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE));
	public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN));
}
