// Stand-in for NeoForge 21.1: fired before a living entity is knocked back; cancelling it prevents the knockback.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent {
	private final float strength;
	private final double ratioX;
	private final double ratioZ;

	public LivingKnockBackEvent(LivingEntity entity, float strength, double ratioX, double ratioZ) {
		super(entity);
		this.strength = strength;
		this.ratioX = ratioX;
		this.ratioZ = ratioZ;
	}

	public float getStrength() {
		return strength;
	}

	public double getRatioX() {
		return ratioX;
	}

	public double getRatioZ() {
		return ratioZ;
	}
}
