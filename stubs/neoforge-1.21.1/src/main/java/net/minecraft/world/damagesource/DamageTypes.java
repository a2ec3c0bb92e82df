// Stand-in for Minecraft 1.21.1: keys of the vanilla damage types (registered into the damage type registry at class init).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public class DamageTypes {
	public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0F);
	public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0F);
	public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
	public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
	public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F);
	public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0F);
	public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", 0.0F);
	public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0F);

	/**
	 * In this stub, creating each key also registers its DamageType into the built-in damage type
	 * registry. In Minecraft these keys only name types that are loaded from data.
	 */
	@SuppressWarnings("unchecked")
	private static ResourceKey<DamageType> register(String path, String msgId, float exhaustion) {
		ResourceLocation id = ResourceLocation.parse(path);
		Registry<DamageType> registry = (Registry<DamageType>) BuiltInRegistries.REGISTRY.get(Registries.DAMAGE_TYPE.location());
		if (!registry.containsKey(id)) Registry.register(registry, id, new DamageType(msgId, exhaustion));
		return ResourceKey.create(Registries.DAMAGE_TYPE, id);
	}
}
