// Stand-in for Forge 47: a Forge view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    Registry<V> registry();

    default V getValue(ResourceLocation key) {
        return registry().m_7745_(key);
    }

    default boolean containsKey(ResourceLocation key) {
        return registry().m_7804_(key);
    }
}
