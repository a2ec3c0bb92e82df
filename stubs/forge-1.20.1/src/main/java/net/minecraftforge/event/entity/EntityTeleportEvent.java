// Stand-in for Forge 47: fired before an entity is teleported; cancelling it keeps the entity in place.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityTeleportEvent extends EntityEvent {
    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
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
