// Stand-in for Minecraft 1.20.1: a level's factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        types = access.m_255025_(Registries.f_268580_);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(types.m_246971_(key), entity);
    }

    public DamageSource inWall() { return source(DamageTypes.f_268612_, null); }
    public DamageSource m_287172_() { return source(DamageTypes.GENERIC_KILL, null); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    /**
     * Takes one entity and always uses the explosion type; the game's two-entity form picks the
     * player-explosion type when both entities are given.
     */
    public DamageSource explosion(Entity causing) { return source(DamageTypes.EXPLOSION, causing); }
    public DamageSource fall() { return source(DamageTypes.FALL, null); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE, null); }
    public DamageSource drown() { return source(DamageTypes.DROWN, null); }
}
