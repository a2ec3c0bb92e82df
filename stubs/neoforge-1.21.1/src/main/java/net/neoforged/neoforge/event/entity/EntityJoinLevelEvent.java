// Stand-in for NeoForge 21.1: fired when an entity is added to a level; cancelling it keeps the entity out.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
	public EntityJoinLevelEvent(Entity entity, Level level) {
		super(entity);
	}
}
