// Stand-in for Minecraft 1.21.1: the registry storage (insertion ordered).
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/**
	 * No freeze state is kept, so registration is accepted at any time, while the game's built-in
	 * registries refuse new entries once they are frozen.
	 */
	public synchronized Holder.Reference<T> register(ResourceLocation location, T value) {
		if (byLocation.containsKey(location)) {
			throw new IllegalStateException("Adding duplicate key '" + location + "' to registry " + key.location());
		}
		if (byValue.containsKey(value)) {
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
		}
		Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, location), value);
		byLocation.put(location, holder);
		byValue.put(value, holder);
		return holder;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public ResourceLocation getKey(T value) {
		Holder.Reference<T> h = byValue.get(value);
		return h == null ? null : h.key().location();
	}

	@Override
	public T get(ResourceLocation location) {
		Holder.Reference<T> h = location == null ? null : byLocation.get(location);
		return h == null ? null : h.value();
	}

	@Override
	public boolean containsKey(ResourceLocation location) {
		return byLocation.containsKey(location);
	}

	@Override
	public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
		return key.registry().equals(this.key.location()) ? Optional.ofNullable(byLocation.get(key.location())) : Optional.empty();
	}

	@Override
	public Iterator<T> iterator() {
		return byLocation.values().stream().map(Holder.Reference::value).toList().iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + key.location() + "]";
	}
}
