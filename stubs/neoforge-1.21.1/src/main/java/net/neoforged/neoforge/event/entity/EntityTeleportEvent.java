// Stand-in for NeoForge 21.1: fired before an entity is teleported; cancelling it keeps the entity in place.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.*;

public class EntityTeleportEvent extends EntityEvent {
	/**
	 * Targets are final here; in NeoForge listeners can change them through setters, and the
	 * teleport goes to the changed target.
	 */
	private final double targetX, targetY, targetZ;

	public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
		super(entity);
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
	}

	public double getTargetX() { return targetX; }
	public double getTargetY() { return targetY; }
	public double getTargetZ() { return targetZ; }

	public static class EnderEntity extends EntityTeleportEvent {
		public EnderEntity(LivingEntity entity, double targetX, double targetY, double targetZ) {
			super(entity, targetX, targetY, targetZ);
		}
	}

	public static class TeleportCommand extends EntityTeleportEvent {
		public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) {
			super(entity, targetX, targetY, targetZ);
		}
	}

	public static class SpreadPlayersCommand extends EntityTeleportEvent {
		public SpreadPlayersCommand(Entity entity, double targetX, double targetY, double targetZ) {
			super(entity, targetX, targetY, targetZ);
		}
	}

	public static class EnderPearl extends EntityTeleportEvent {
		public EnderPearl(Entity entity, double targetX, double targetY, double targetZ) {
			super(entity, targetX, targetY, targetZ);
		}
	}

	public static class ChorusFruit extends EntityTeleportEvent {
		public ChorusFruit(Entity entity, double targetX, double targetY, double targetZ) {
			super(entity, targetX, targetY, targetZ);
		}
	}
}
