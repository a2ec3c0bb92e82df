// Stand-in for Minecraft 1.21.1: a level's factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	private final Registry<DamageType> types;

	public DamageSources(RegistryAccess access) {
		types = access.lookupOrThrow(Registries.DAMAGE_TYPE);
	}

	private DamageSource source(ResourceKey<DamageType> key, Entity entity) {
		return new DamageSource(types.getHolderOrThrow(key), entity);
	}

	/**
	 * Each call here builds a new DamageSource, unlike Minecraft, which builds these entity-less
	 * sources once in its constructor and hands back that same instance.
	 */
	public DamageSource inWall() { return source(DamageTypes.IN_WALL, null); }
	public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL, null); }
	public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
	public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
	public DamageSource explosion(Entity causing) { return source(DamageTypes.EXPLOSION, causing); }
	public DamageSource fall() { return source(DamageTypes.FALL, null); }
	public DamageSource onFire() { return source(DamageTypes.ON_FIRE, null); }
	public DamageSource drown() { return source(DamageTypes.DROWN, null); }
}
