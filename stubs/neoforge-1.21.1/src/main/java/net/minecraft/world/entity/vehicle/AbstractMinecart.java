// Stand-in for Minecraft 1.21.1: the base of the minecarts.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
	protected AbstractMinecart(EntityType<?> type, Level level) {
		super(type, level);
	}
}
