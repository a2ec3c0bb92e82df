// Stand-in for Minecraft 1.21.1: a thrown ender pearl; where it lands, its thrower is teleported and takes fall damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class ThrownEnderpearl extends Entity {
	private Entity owner;

	public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
		super(type, level);
	}

	public ThrownEnderpearl(Level level, LivingEntity owner) {
		this(EntityType.ENDER_PEARL, level);
		this.owner = owner;
		setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
	}

	@Override
	public void tick() {
		super.tick();
		Vec3 motion = getDeltaMovement(), to = position().add(motion);
		BlockPos pos = BlockPos.containing(to);
		// Vanilla keeps the pearl until 64 blocks below this floor.
		if (to.y < level().getMinBuildHeight()) {
			discard();
		} else if (!level().getBlockState(pos).isAir()) {
			// Only blocks stop the pearl here, while vanilla pearls also hit entities.
			onHit(new BlockHitResult(to, Direction.UP, pos, false));
		} else {
			setPos(to.x, to.y, to.z);
			setDeltaMovement(motion.x * 0.99D, motion.y * 0.99D - 0.03D, motion.z * 0.99D);
		}
	}

	protected void onHit(HitResult hit) {
		if (!level().isClientSide && owner instanceof ServerPlayer player && player.level() == level() && player.isAlive()) {
			EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(player, getX(), getY(), getZ());
			if (!NeoForge.EVENT_BUS.post(event)) {
				player.teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
				player.resetFallDistance();
				player.hurt(damageSources().fall(), 5.0F);
			}
		}
		discard();
	}
}
