// Stand-in for Minecraft 1.21.1: one instance of damage (type, direct and causing entity).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Holder<DamageType> type;
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public DamageSource(Holder<DamageType> type, Entity entity) {
		this(type, entity, entity);
	}

	public Entity getEntity() { return causingEntity; }
	public Entity getDirectEntity() { return directEntity; }
	public Holder<DamageType> typeHolder() { return type; }

	public boolean is(ResourceKey<DamageType> key) {
		return type instanceof Holder.Reference<DamageType> ref && ref.key().equals(key);
	}

	@Override
	public String toString() {
		return "DamageSource (" + type.value().msgId() + ")";
	}
}
