// Stand-in for Minecraft 1.21.1: an entity type (factory, size, loot table); vanilla types register at class init.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
	public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
	public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F));
	public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl", Builder.<ThrownEnderpearl>of(ThrownEnderpearl::new, MobCategory.MISC).sized(0.25F, 0.25F));
	public static final EntityType<PrimedTnt> TNT = register("tnt", Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F));
	public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));

	private final EntityFactory<T> factory;
	final EntityDimensions dimensions;
	private final String id;

	EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
		this.factory = factory;
		this.dimensions = dimensions;
		this.id = id;
	}

	private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(name), builder.build(name));
	}

	public T create(Level level) {
		return factory.create(this, level);
	}

	public ResourceKey<LootTable> getDefaultLootTable() {
		ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		ResourceLocation name = key != null ? key : ResourceLocation.parse(id);
		return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "entities/" + name.getPath()));
	}

	@Override
	public String toString() {
		return "EntityType[" + id + "]";
	}

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

		private Builder(EntityFactory<T> factory) {
			this.factory = factory;
		}

		/**
		 * The category is dropped, and tracking range, update interval, noSave and noSummon change
		 * nothing, whereas Minecraft's builder records them on the type.
		 */
		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
		public Builder<T> sized(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
		public Builder<T> clientTrackingRange(int range) { return this; }
		public Builder<T> updateInterval(int interval) { return this; }
		public Builder<T> noSave() { return this; }
		public Builder<T> noSummon() { return this; }
		public EntityType<T> build(String id) { return new EntityType<>(factory, dimensions, id); }
	}
}
