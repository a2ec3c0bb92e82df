// Stand-in for Minecraft 1.20.1: the registry storage (insertion ordered).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * There is no frozen check here, while Minecraft refuses registration after the registry is
     * frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceLocation location, T value) {
        if (byLocation.containsKey(location)) {
            throw new IllegalStateException("Adding duplicate key '" + location + "' to registry " + key.m_135782_());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.m_135782_());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(key, location), value);
        byLocation.put(location, holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.m_205785_().m_135782_();
    }

    @Override
    public T m_7745_(ResourceLocation location) {
        Holder.Reference<T> h = location == null ? null : byLocation.get(location);
        return h == null ? null : h.m_203334_();
    }

    @Override
    public boolean m_7804_(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
        return key.m_211136_().equals(this.key.m_135782_()) ? Optional.ofNullable(byLocation.get(key.m_135782_())) : Optional.empty();
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder.Reference::m_203334_).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
