// Stand-in for Minecraft 1.21.1: chorus fruit; eating it tries up to 16 random spots within 8 blocks to teleport the eater to.
package net.minecraft.world.item;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

/**
 * After eating, tries up to 16 random nearby spots until the event is cancelled or a teleport
 * succeeds; unlike vanilla, there is no sound or cooldown.
 */
public class ChorusFruitItem extends Item {
	public ChorusFruitItem(Properties properties) {
		super(properties);
	}

	@Override
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
		ItemStack result = super.finishUsingItem(stack, level, entity);
		if (level.isClientSide) return result;
		RandomSource random = level.random;
		for (int i = 0; i < 16; i++) {
			double x = entity.getX() + (random.nextDouble() - 0.5D) * 16.0D;
			double y = Math.max(level.getMinBuildHeight(), Math.min(entity.getY() + random.nextInt(16) - 8, level.getMaxBuildHeight() - 1));
			double z = entity.getZ() + (random.nextDouble() - 0.5D) * 16.0D;
			EntityTeleportEvent.ChorusFruit event = new EntityTeleportEvent.ChorusFruit(entity, x, y, z);
			if (NeoForge.EVENT_BUS.post(event)
					|| entity.randomTeleport(event.getTargetX(), event.getTargetY(), event.getTargetZ(), true)) break;
		}
		return result;
	}
}
