// Stand-in for Minecraft 1.21.1: the parameters a loot context kind requires.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
	private final Set<LootContextParam<?>> required;

	public LootContextParamSet(Set<LootContextParam<?>> required) {
		this.required = required;
	}

	public Set<LootContextParam<?>> getRequired() {
		return required;
	}
}
