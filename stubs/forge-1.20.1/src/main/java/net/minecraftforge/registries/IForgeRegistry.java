// Stand-in for Forge 47: a Forge view of a game registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    Registry<V> registry();

    default V getValue(ResourceLocation key) {
        return registry().m_7745_(key);
    }

    default ResourceLocation getKey(V value) {
        return registry().m_7981_(value);
    }

    default boolean containsKey(ResourceLocation key) {
        return registry().m_7804_(key);
    }

    default Collection<V> getValues() {
        List<V> values = new java.util.ArrayList<>();
        registry().forEach(values::add);
        return values;
    }
}
