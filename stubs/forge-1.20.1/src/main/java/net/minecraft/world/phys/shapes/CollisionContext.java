// Stand-in for Minecraft 1.20.1: who is asking for a shape (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() { return () -> null; }

    Entity getEntity();
}
