// Stand-in for Minecraft 1.21.1: the loot context parameters.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
	public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
	public static final LootContextParam<Player> LAST_DAMAGE_PLAYER = create("last_damage_player");
	public static final LootContextParam<DamageSource> DAMAGE_SOURCE = create("damage_source");
	public static final LootContextParam<Entity> ATTACKING_ENTITY = create("killer_entity");
	public static final LootContextParam<Entity> DIRECT_ATTACKING_ENTITY = create("direct_killer_entity");
	public static final LootContextParam<Vec3> ORIGIN = create("origin");

	private static <T> LootContextParam<T> create(String name) {
		return new LootContextParam<>(ResourceLocation.parse(name));
	}
}
