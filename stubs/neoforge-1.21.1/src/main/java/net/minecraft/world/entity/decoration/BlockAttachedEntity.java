// Stand-in for Minecraft 1.21.1: an entity hung on a block (lead knots, paintings).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class BlockAttachedEntity extends Entity {
	protected BlockAttachedEntity(EntityType<? extends BlockAttachedEntity> type, Level level) {
		super(type, level);
	}
}
