// Stand-in for Minecraft 1.21.1: primed TNT; when its fuse (80 ticks) runs out it explodes.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
	private int fuse = 80;

	public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		super.tick();
		if (--fuse > 0) return;
		discard();
		if (!level().isClientSide) level().explode(this, getX(), getY(), getZ(), 4.0F, Level.ExplosionInteraction.TNT);
	}
}
