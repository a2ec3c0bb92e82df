// Stand-in for Minecraft 1.21.1: a mob with a target (takes the nearest player within 16 blocks, attacks in reach).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
	private LivingEntity target;
	private int attackCooldown;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	public LivingEntity getTarget() { return target; }

	public void setTarget(LivingEntity newTarget) {
		LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
		if (!NeoForge.EVENT_BUS.post(event)) target = event.getNewAboutToBeSetTarget();
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (level().isClientSide || !isAlive()) return;
		if (target != null && (!target.isAlive() || target.isSpectator() || target instanceof Player p && p.isCreative())) setTarget(null);
		if (target == null) {
			Player nearest = null;
			double best = 16.0D * 16.0D;
			for (Player player : level().players()) {
				double d = player.distanceToSqr(getX(), getY(), getZ());
				if (d <= best && player.isAlive() && !player.isSpectator() && !player.isCreative()) {
					best = d;
					nearest = player;
				}
			}
			if (nearest != null) setTarget(nearest);
		}
		if (attackCooldown > 0) attackCooldown--;
		if (target != null && attackCooldown == 0 && target.distanceToSqr(getX(), getY(), getZ()) <= 4.0D) {
			attackCooldown = 20;
			doHurtTarget(target);
		}
	}

	public boolean doHurtTarget(Entity victim) {
		// Always deals a fixed 3 damage in this stub, unlike Minecraft, whose mobs use their
		// attack damage attribute and can add knockback and weapon enchantment effects.
		return victim instanceof LivingEntity living && living.hurt(damageSources().mobAttack(this), 3.0F);
	}
}
