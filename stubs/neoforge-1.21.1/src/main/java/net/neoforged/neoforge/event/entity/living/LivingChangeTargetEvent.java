// Stand-in for NeoForge 21.1: fired when a mob picks a new target; listeners may replace it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
	private LivingEntity newTarget;

	public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
		super(entity);
		this.newTarget = newTarget;
	}

	public LivingEntity getNewAboutToBeSetTarget() {
		return newTarget;
	}

	public void setNewAboutToBeSetTarget(LivingEntity newTarget) {
		this.newTarget = newTarget;
	}
}
