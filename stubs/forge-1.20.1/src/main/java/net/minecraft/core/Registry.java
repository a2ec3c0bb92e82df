// Stand-in for Minecraft 1.20.1: a registry of values keyed by ResourceLocation.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation location);

    boolean m_7804_(ResourceLocation location);

    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_254902_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation location, T value) {
        ((MappedRegistry<V>) registry).register(location, value);
        return value;
    }

    static <T> Holder.Reference<T> m_263177_(Registry<T> registry, ResourceLocation location, T value) {
        return ((MappedRegistry<T>) registry).register(location, value);
    }
}
