// Stand-in for Minecraft 1.21.1: the data components of an item stack or block entity (an insertion-ordered map).
package net.minecraft.core.component;

import java.util.*;

public final class DataComponentMap {
	final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) values.get(type);
	}

	/**
	 * Writable here, with null removing the entry, while the game's DataComponentMap is read-only
	 * and stacks change their components through a patched map.
	 */
	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		return (T) (value == null ? values.remove(type) : values.put(type, value));
	}

	public DataComponentMap copy() {
		DataComponentMap copy = new DataComponentMap();
		copy.values.putAll(values);
		return copy;
	}

	public Map<DataComponentType<?>, Object> asMap() {
		return values;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataComponentMap m && m.values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}
