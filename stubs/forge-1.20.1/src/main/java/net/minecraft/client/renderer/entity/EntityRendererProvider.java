// Stand-in for Minecraft 1.20.1: a factory for an entity type's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Empty, unlike Minecraft's renderer context.
     */
    class Context {
    }
}
