// Stand-in for Minecraft 1.20.1: an entity type (factory, size, loot table); vanilla types register at class init.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ThrownEnderpearl> f_20484_ = register("ender_pearl", Builder.<ThrownEnderpearl>m_20704_(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<PrimedTnt> TNT = register("tnt", Builder.<PrimedTnt>m_20704_(PrimedTnt::new, MobCategory.MISC).m_20699_(0.98F, 0.98F));

    private final EntityFactory<T> factory;
    final EntityDimensions dimensions;
    private final String id;

    EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, new ResourceLocation(name), builder.m_20712_(name));
    }

    /**
     * No feature-flag check; the game's create gives null for a type that is not enabled in the
     * level.
     */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public ResourceLocation m_20677_() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(this);
        ResourceLocation name = key != null ? key : new ResourceLocation(id);
        return new ResourceLocation(name.m_135827_(), "entities/" + name.m_135815_());
    }

    @Override
    public String toString() {
        return "EntityType[" + id + "]";
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
        /**
         * These builder calls drop their setting here, where the game's builder stores it on the
         * type.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20716_() { return this; }
        public Builder<T> m_20698_() { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, dimensions, id); }
    }
}
