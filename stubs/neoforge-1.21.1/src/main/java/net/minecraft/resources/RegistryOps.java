// Stand-in for Minecraft 1.21.1: a codec format that also knows the registries.
package net.minecraft.resources;

import com.mojang.serialization.*;

import net.minecraft.core.HolderLookup;

public class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;

	private RegistryOps(DynamicOps<T> delegate) {
		this.delegate = delegate;
	}

	/**
	 * The registries are dropped here; the game's RegistryOps keeps them for lookups.
	 */
	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
		return new RegistryOps<>(delegate);
	}

	public DynamicOps<T> delegate() {
		return delegate;
	}

	@Override
	public T createInt(int value) {
		return delegate.createInt(value);
	}

	@Override
	public DataResult<Number> getNumberValue(T input) {
		return delegate.getNumberValue(input);
	}
}
