// Stand-in for Minecraft 1.21.1: the properties of a block and its interned states.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
	final Block owner;
	private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
	private final BlockState first;

	private StateDefinition(Block owner, Map<String, Property<?>> properties) {
		this.owner = owner;
		Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
		for (Property<?> p : properties.values()) values.put(p, p.getPossibleValues().iterator().next());
		first = state(values);
	}

	@SuppressWarnings("unchecked")
	BlockState state(Map<Property<?>, Comparable<?>> values) {
		// States are created lazily on first request and cached by their value map; the game
		// builds every property combination up front.
		return states.computeIfAbsent(values, v -> new BlockState(owner, (StateDefinition<Block, BlockState>) this, v));
	}

	@SuppressWarnings("unchecked")
	public S any() { return (S) first; }

	public static class Builder<O, S> {
		private final O owner;
		private final Map<String, Property<?>> properties = new LinkedHashMap<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(Property<?>... add) {
			for (Property<?> p : add) {
				if (properties.put(p.getName(), p) != null) throw new IllegalArgumentException("Duplicate property " + p);
			}
			return this;
		}

		public StateDefinition<O, S> build() {
			return new StateDefinition<>((Block) owner, properties);
		}
	}
}
