// Stand-in for Minecraft 1.21.1: a registry of values keyed by ResourceLocation.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.*;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	ResourceLocation getKey(T value);

	T get(ResourceLocation location);

	boolean containsKey(ResourceLocation location);

	Optional<Holder.Reference<T>> get(ResourceKey<T> key);

	default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
		return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceLocation location, T value) {
		((MappedRegistry<V>) registry).register(location, value);
		return value;
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation location, T value) {
		return ((MappedRegistry<T>) registry).register(location, value);
	}
}
