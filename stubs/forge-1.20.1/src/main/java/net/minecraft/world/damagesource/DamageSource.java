// Stand-in for Minecraft 1.20.1: one instance of damage (type, direct and causing entity).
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

    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public Holder<DamageType> m_269150_() { return type; }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> ref && ref.m_205785_().equals(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.m_203334_().msgId() + ")";
    }
}
