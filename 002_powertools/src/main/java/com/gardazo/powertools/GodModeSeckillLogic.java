/*
 * Applies the seckill rules on the server. A charged bare-hand strike kills every eligible entity
 * within 64 blocks, and damage from a seckill-enabled player, or from a player holding a forged
 * weapon, becomes an instant kill. handleSeckillRequest enforces a per-player cooldown kept in
 * LAST_TRIGGER, which login and logout clear. Kills pass through killOne or killInstantly into
 * GodModeForceKill with the APPLYING flag set, so onLivingIncomingDamage ignores any damage events
 * they raise. No path here accepts a player as a target, and killFromForgedTnt falls back to a
 * generic damage source when the TNT has no owner.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Server-side kill policy shared by bare-hand area strikes, ordinary attacks, and forged TNT. */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeSeckillLogic {
    private static final double RADIUS = 64.0D;
    /** Minimum ticks between two area strikes from the same player. */
    private static final int MIN_TRIGGER_INTERVAL = 55;

    /**
     * Maps each player's UUID to the tickCount of that player's last area strike.
     */
    private static final Map<UUID, Integer> LAST_TRIGGER = new HashMap<>();
    private static final ResourceKey<DamageType> SECKILL_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("novoldpowertools", "seckill"));

    /** Prevents redirected lethal damage from being intercepted and converted into infinite recursion. */
    private static boolean APPLYING = false;

    private GodModeSeckillLogic() {}

    public static boolean isSeckillEnabled(ServerPlayer player) {
        // The attachment may hold null, which counts as disabled.
        return Boolean.TRUE.equals(player.getData(GardazoPowerTools.SECKILL));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Clears any stale cooldown and syncs the enabled state so the client's charge bar
            // matches the server.
            LAST_TRIGGER.remove(serverPlayer.getUUID());
            GodModeSeckillNetwork.sendStateTo(serverPlayer, isSeckillEnabled(serverPlayer));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_TRIGGER.remove(event.getEntity().getUUID());
    }

    /** Invoked when the client has completed a full charge and sent a release request. */
    public static void handleSeckillRequest(ServerPlayer player) {
        if (!isSeckillEnabled(player)) {
            return;
        }
        // The server checks for empty hands itself instead of relying on the client's check.
        if (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty()) {
            return;
        }
        Integer lastTrigger = LAST_TRIGGER.get(player.getUUID());
        if (lastTrigger != null) {
            int elapsed = player.tickCount - lastTrigger;
            // With the last strike at tick 1000, a request at 1040 is ignored because 40 < 55, and
            // one at 1055 is allowed. A negative elapsed count is not treated as a cooldown.
            if (elapsed >= 0 && elapsed < MIN_TRIGGER_INTERVAL) {
                return;
            }
        }
        // Recorded before any targets are found, so a strike that hits nothing still starts the
        // cooldown.
        LAST_TRIGGER.put(player.getUUID(), player.tickCount);

        Vec3 origin = player.position();
        AABB area = new AABB(
                origin.x - RADIUS, origin.y - RADIUS, origin.z - RADIUS,
                origin.x + RADIUS, origin.y + RADIUS, origin.z + RADIUS);
        // The cube query is narrowed to a true sphere by inSphere.
        List<Entity> targets = player.level().getEntitiesOfClass(
                Entity.class, area, entity -> inSphere(entity, origin) && isSeckillTarget(entity));

        APPLYING = true;
        try {
            // Iterates over a copy taken before any kill happens.
            for (Entity target : List.copyOf(targets)) {
                killOne(player, target);
            }
        } finally {
            APPLYING = false;
        }
    }

    private static boolean inSphere(Entity entity, Vec3 origin) {
        // Measures from the origin to the nearest point of the entity's box, so a large entity
        // counts if any part of it reaches the sphere. A box spanning x 70 to 71, with the origin
        // inside its y and z ranges, is 70 away; 4900 exceeds 4096, so it is outside.
        AABB box = entity.getBoundingBox();
        double x = clamp(origin.x, box.minX, box.maxX);
        double y = clamp(origin.y, box.minY, box.maxY);
        double z = clamp(origin.z, box.minZ, box.maxZ);
        double dx = origin.x - x;
        double dy = origin.y - y;
        double dz = origin.z - z;
        return dx * dx + dy * dy + dz * dz <= RADIUS * RADIUS;
    }

    private static double clamp(double value, double min, double max) {
        // A value below min gives min; otherwise the result is the smaller of value and max.
        return value < min ? min : Math.min(value, max);
    }

    /** Living non-players plus armor stands, block-attached entities, boats, minecarts and leash knots. */
    private static boolean isSeckillTarget(Entity entity) {
        if (entity.isRemoved() || entity instanceof Player) {
            return false;
        }
        // Inanimate entities skip the alive and spectator checks.
        if (isInanimate(entity)) {
            return true;
        }
        return entity instanceof LivingEntity living && living.isAlive() && !living.isSpectator();
    }

    private static boolean isInanimate(Entity entity) {
        return entity instanceof ArmorStand
                || entity instanceof BlockAttachedEntity
                || entity instanceof Boat
                || entity instanceof AbstractMinecart
                || entity instanceof LeashFenceKnotEntity;
    }

    /** Turns damage from a seckill-enabled player or a held forged weapon into an instant kill. */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage raised while a kill is being applied passes through untouched.
        if (APPLYING) {
            return;
        }
        LivingEntity target = event.getEntity();
        // An inanimate living target such as an armor stand is still handled when it is not alive.
        if (target instanceof Player || (!isInanimate(target) && (!target.isAlive() || target.isSpectator() || target.isRemoved()))) {
            return;
        }
        // Only damage whose source entity is a server player qualifies, which includes indirect
        // hits credited to that player.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) {
            return;
        }
        ItemStack forgedWeapon = GodModeForged.heldForgedWeapon(attacker);
        boolean forged = !forgedWeapon.isEmpty();
        if (!isSeckillEnabled(attacker) && !forged) {
            return;
        }
        // The original damage is cancelled and replaced by the kill.
        event.setCanceled(true);
        APPLYING = true;
        try {
            killOne(attacker, target);
            if (forged) {
                // A forged weapon loses one use per converted hit, and only after the kill has
                // run.
                GodModeForged.consume(forgedWeapon, 1);
            }
        } finally {
            APPLYING = false;
        }
    }

    /** Kills a living non-player target hit by forged TNT. */
    public static void killFromForgedTnt(ServerPlayer owner, LivingEntity target) {
        // Unlike killOne, this has no inanimate branch; dead, removed and player targets are
        // ignored.
        if (target instanceof Player || !target.isAlive() || target.isRemoved()) {
            return;
        }
        APPLYING = true;
        try {
            killInstantly(owner, target);
        } finally {
            APPLYING = false;
        }
    }

    private static void killOne(ServerPlayer attacker, Entity target) {
        if (target.isRemoved()) {
            return;
        }
        if (isInanimate(target)) {
            // Inanimate entities are removed through annihilate rather than through damage.
            GodModeForceKill.annihilate(target);
            return;
        }
        if (target instanceof LivingEntity living) {
            killInstantly(attacker, living);
        }
    }

    private static void killInstantly(ServerPlayer attacker, LivingEntity target) {
        // A null attacker, which only killFromForgedTnt can pass, gets the generic kill source.
        DamageSource damage = attacker == null ? target.damageSources().genericKill() : seckillSource(attacker);
        GodModeForceKill.annihilateLiving(target, damage);
    }

    private static DamageSource seckillSource(ServerPlayer attacker) {
        // Uses the seckill damage type if the registry has it and the generic kill type otherwise,
        // naming the attacker as the source in both cases.
        Holder<DamageType> type = attacker.level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .get(SECKILL_DAMAGE_TYPE)
                .orElse(null);
        if (type == null) {
            type = attacker.damageSources().genericKill().typeHolder();
        }
        return new DamageSource(type, attacker);
    }
}
