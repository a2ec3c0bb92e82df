// Stand-in for Minecraft 1.20.1: keys of the vanilla damage types (registered into the damage type registry at class init).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268612_ = register("in_wall", "inWall", 0.0F);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", 0.0F);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0F);

    @SuppressWarnings("unchecked")
    private static ResourceKey<DamageType> register(String path, String msgId, float exhaustion) {
        ResourceLocation id = new ResourceLocation(path);
        // Vanilla damage types live in a datapack registry, not a built-in one as here.
        Registry<DamageType> registry = (Registry<DamageType>) BuiltInRegistries.f_257047_.m_7745_(Registries.f_268580_.m_135782_());
        if (!registry.m_7804_(id)) Registry.m_122961_(registry, id, new DamageType(msgId, exhaustion));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }
}
