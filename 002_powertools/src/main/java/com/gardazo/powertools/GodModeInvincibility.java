package com.gardazo.powertools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Invincible mode for players: incoming damage, death and knockback are cancelled, the player is
 * kept at full health, food, saturation and air, fire is put out and non-beneficial effects are
 * stripped. Teleports and larger displacements of an invincible player are refused unless they come
 * from an allowed source.
 *
 * <p>A player is invincible through the {@link GardazoPowerTools#INVINCIBLE} attachment, a full
 * forged armor set or a forged shield in the offhand.
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeInvincibility {
    /**
     * Full food level and saturation written by lockHungerFull; 20 is the vanilla food bar
     * maximum.
     */
    private static final int FULL_FOOD = 20;
    private static final float FULL_SATURATION = 20.0F;

    /**
     * Effects that are always stripped, checked before the category test in
     * {@link #isBlockedEffect(MobEffectInstance)}.
     */
    private static final List<Holder<MobEffect>> NAMED_BLOCKED =
            List.of(MobEffects.CONFUSION, MobEffects.DARKNESS);

    /** Minimum ticks between two armor charge consumptions for the same player. */
    private static final int CONSUME_COOLDOWN_TICKS = 10;

    /**
     * Tick of the last armor charge use per player UUID, compared against that player's tickCount.
     */
    private static final Map<UUID, Integer> LAST_CONSUME_TICK = new HashMap<>();

    /**
     * Set while code that may move an invincible player runs; see {@link #runAllowedMove(Runnable)}.
     */
    private static final ThreadLocal<Boolean> ALLOW_EXTERNAL_MOVE = ThreadLocal.withInitial(() -> false);

    /** Whether the current thread is inside {@link #runAllowedMove(Runnable)}. */
    public static boolean allowExternalMove() {
        // The equals form also yields false if the stored value is null.
        return Boolean.TRUE.equals(ALLOW_EXTERNAL_MOVE.get());
    }

    /** Runs the action with moves of invincible players allowed, restoring the previous state afterwards. */
    public static void runAllowedMove(Runnable action) {
        // The previous value is restored rather than reset to false, so a nested call cannot clear
        // the flag while an outer action is still running.
        Boolean previous = ALLOW_EXTERNAL_MOVE.get();
        ALLOW_EXTERNAL_MOVE.set(true);
        try {
            action.run();
        } finally {
            ALLOW_EXTERNAL_MOVE.set(previous);
        }
    }

    /**
     * Vanilla server methods ({@code class.method}) whose moves of an invincible player are always let
     * through.
     */
    private static final Set<String> NATIVE_MOVE_FRAMES = Set.of(
            "net.minecraft.server.level.ServerPlayer.tick",
            "net.minecraft.server.level.ServerPlayer.doTick",
            "net.minecraft.server.level.ServerPlayer.changeDimension",
            "net.minecraft.server.level.ServerPlayer.dismountTo",
            "net.minecraft.server.network.ServerGamePacketListenerImpl.handleMovePlayer",
            "net.minecraft.server.network.ServerGamePacketListenerImpl.handleMoveVehicle",
            "net.minecraft.server.network.ServerGamePacketListenerImpl.tick",
            "net.minecraft.server.players.PlayerList.placeNewPlayer");

    /** Class name prefixes of mods whose teleports are requested by the player and let through. */
    private static final String[] PLAYER_WILLING_TELEPORT_CLASS_PREFIXES = {
            "net.blay09.mods.waystones."
    };

    /** Per player UUID, the tick in which a teleport grace was granted. */
    private static final Map<UUID, Integer> TELEPORT_GRACE = new HashMap<>();

    /** Lets teleports and moves of this player through for the rest of the current tick. */
    public static void grantTeleportGrace(ServerPlayer player) {
        // Keyed to tickCount, so the grace lapses once the counter moves on; onPlayerTick also
        // removes it at the end of the tick.
        TELEPORT_GRACE.put(player.getUUID(), player.tickCount);
    }

    private static boolean hasTeleportGrace(ServerPlayer player) {
        Integer tick = TELEPORT_GRACE.get(player.getUUID());
        return tick != null && tick == player.tickCount;
    }

    /** Whether any frame on the current stack is one of {@link #NATIVE_MOVE_FRAMES}. */
    private static boolean calledByNativeMoveFlow() {
        // Any frame anywhere on the stack counts, not just the direct caller; each call walks the
        // whole stack.
        return StackWalker.getInstance().walk(frames -> frames
                .map(frame -> frame.getClassName() + "." + frame.getMethodName())
                .anyMatch(NATIVE_MOVE_FRAMES::contains));
    }

    /** Whether any class on the current stack matches {@link #PLAYER_WILLING_TELEPORT_CLASS_PREFIXES}. */
    private static boolean calledByPlayerWillingTeleport() {
        return StackWalker.getInstance().walk(frames -> frames
                .map(StackWalker.StackFrame::getClassName)
                .anyMatch(GodModeInvincibility::isPlayerWillingTeleportClass));
    }

    private static boolean isPlayerWillingTeleportClass(String className) {
        // A prefix ending in a dot matches every class in that package and its subpackages.
        for (String prefix : PLAYER_WILLING_TELEPORT_CLASS_PREFIXES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Client classes whose moves of the local player are always let through. */
    private static final Set<String> CLIENT_NATIVE_MOVE_CLASSES = Set.of(
            "net.minecraft.client.player.LocalPlayer",
            "net.minecraft.client.multiplayer.ClientPacketListener");

    private static boolean calledByClientNativeMove() {
        // Only class names are compared, so any method of these classes lets the move through.
        return StackWalker.getInstance().walk(frames ->
                frames.anyMatch(frame -> CLIENT_NATIVE_MOVE_CLASSES.contains(frame.getClassName())));
    }

    /**
     * True when a teleport should be refused. Only invincible server players are ever refused, and
     * any explicit allowance lets the teleport through.
     */
    public static boolean shouldRefusePlayerTeleport(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            if (!isInvincible(player)) {
                return false;
            }
            // The native-flow stack walk runs only after every other allowance has failed.
            if (!allowExternalMove() && !hasTeleportGrace(player) && !calledByPlayerWillingTeleport()) {
                return !calledByNativeMoveFlow();
            }
            return false;
        }
        return false;
    }

    /**
     * True when a move of (dx, dy, dz) should be refused. On the client only the local player is
     * checked.
     */
    public static boolean shouldRefusePlayerDisplacement(Entity entity, double dx, double dy, double dz) {
        if (entity instanceof Player player && isInvincible(player)) {
            if (allowExternalMove()) {
                return false;
            }
            // Moves of up to 1.2 blocks are never treated as a displacement.
            if (dx * dx + dy * dy + dz * dz <= 1.44) {
                return false;
            }
            // Other players on the client are never refused.
            if (player.level().isClientSide()) {
                if (!player.isLocalPlayer()) {
                    return false;
                }
                return !calledByClientNativeMove();
            }
            // A server-side Player that is not a ServerPlayer is let through.
            if (entity instanceof ServerPlayer serverPlayer
                    && (!hasTeleportGrace(serverPlayer) && !calledByPlayerWillingTeleport())) {
                return !calledByNativeMoveFlow();
            }
            return false;
        }
        return false;
    }

    private GodModeInvincibility() {
    }

    public static boolean isInvincible(Entity entity) {
        if (entity instanceof Player player) {
            if (player.getInventory() == null) {
                return false;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // A player without a game mode yet is not fully set up and counts as not invincible.
                if (serverPlayer.gameMode == null) {
                    return false;
                }
                // Spectators are never invincible, whatever their attachment or equipment.
                if (player.isSpectator()) {
                    return false;
                }
                return Boolean.TRUE.equals(serverPlayer.getData(GardazoPowerTools.INVINCIBLE.get()))
                        || GodModeForged.hasForgedArmorSet(serverPlayer)
                        || GodModeForged.hasOffhandForgedShield(serverPlayer);
            }
            // The && short-circuits, so the client class is never reached on a dedicated server.
            return FMLEnvironment.dist.isClient() && ClientGuard.isInvincible(player);
        }
        return false;
    }

    /**
     * Indirection so the client-only {@link GodModeInvincibilityClient} is only reached on the client.
     */
    private static final class ClientGuard {
        /**
         * Kept in a nested class so GodModeInvincibilityClient is resolved only when this method
         * first runs.
         */
        private static boolean isInvincible(Player player) {
            return GodModeInvincibilityClient.isInvincible(player);
        }
    }

    /** Invincible through forged equipment only, not through the {@link GardazoPowerTools#INVINCIBLE} attachment. */
    public static boolean isEquipmentInvincible(ServerPlayer player) {
        // A set attachment takes precedence, so its holders never use up equipment charges.
        return !Boolean.TRUE.equals(player.getData(GardazoPowerTools.INVINCIBLE.get()))
                && (GodModeForged.hasOffhandForgedShield(player) || GodModeForged.hasForgedArmorSet(player));
    }

    /**
     * Only damage caused by an entity uses a charge, at most one per CONSUME_COOLDOWN_TICKS;
     * damage without an entity is free.
     */
    public static void consumeArmorCharge(ServerPlayer player, DamageSource source) {
        if (isEquipmentInvincible(player) && source.getEntity() != null) {
            UUID uuid = player.getUUID();
            int tick = player.tickCount;
            Integer last = LAST_CONSUME_TICK.get(uuid);
            // With last 100, tick 105 is skipped and tick 110 consumes. A tick below last, as when
            // the counter starts over on a new player object, ignores the cooldown.
            if (last != null && tick >= last && tick - last < CONSUME_COOLDOWN_TICKS) {
                return;
            }
            LAST_CONSUME_TICK.put(uuid, tick);
            // The offhand shield is consumed before the armor set.
            if (GodModeForged.hasOffhandForgedShield(player)) {
                GodModeForged.consumeOffhandShield(player);
            } else if (GodModeForged.hasForgedArmorSet(player)) {
                GodModeForged.consumeArmorSet(player);
            }
        }
    }

    /**
     * Named effects are checked first; anything not BENEFICIAL, harmful or neutral, is blocked.
     */
    public static boolean isBlockedEffect(MobEffectInstance instance) {
        Holder<MobEffect> effect = instance.getEffect();
        for (Holder<MobEffect> named : NAMED_BLOCKED) {
            if (effect.is(named)) {
                return true;
            }
        }
        return effect.value().getCategory() != MobEffectCategory.BENEFICIAL;
    }

    /** Cancels all damage to an invincible entity; attacks by an entity use up a forged armor charge. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs at HIGHEST priority, ahead of lower-priority listeners; the charge is used before
        // the damage is dropped.
        if (isInvincible(event.getEntity())) {
            if (event.getEntity() instanceof ServerPlayer player) {
                consumeArmorCharge(player, event.getSource());
            }
            // The amount is zeroed as well as cancelled, so any listener that still sees the event
            // sees no damage.
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // Cancelling leaves the player at its lethal health; lockVitalsFull restores it in the
        // same call.
        if (isInvincible(event.getEntity())) {
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer player) {
                lockVitalsFull(player);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockBack(LivingKnockBackEvent event) {
        if (isInvincible(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A teleport grace only lasts for the tick it was granted in.
            TELEPORT_GRACE.remove(player.getUUID());
            if (isInvincible(player)) {
                lockVitalsFull(player);
            }
        }
    }

    /**
     * Cancels teleports of invincible players, except ender pearls and chorus fruit (which also grant a
     * teleport grace) and the teleport and spreadplayers commands.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityTeleport(EntityTeleportEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isInvincible(player)) {
            // A teleport another listener already cancelled stays cancelled and grants no grace.
            if (event.isCanceled()) {
                return;
            }
            if (event instanceof EntityTeleportEvent.EnderPearl
                    || event instanceof EntityTeleportEvent.ChorusFruit) {
                // The grace lets the follow-up position changes of the pearl or fruit pass the
                // move checks for the rest of this tick.
                grantTeleportGrace(player);
                return;
            }
            // Commands pass without a grace.
            if (event instanceof EntityTeleportEvent.TeleportCommand
                    || event instanceof EntityTeleportEvent.SpreadPlayersCommand) {
                return;
            }
            event.setCanceled(true);
        }
    }

    /** Restores health, food, air, puts out fire and strips blocked effects. */
    public static void lockVitalsFull(ServerPlayer player) {
        // Each value is written only when it differs from full, so an unchanged player sees no
        // writes.
        float maxHealth = player.getMaxHealth();
        if (player.getHealth() < maxHealth) {
            player.setHealth(maxHealth);
        }
        lockHungerFull(player);
        lockAirFull(player);
        extinguishInstantly(player);
        stripBlockedEffects(player);
    }

    private static void lockHungerFull(ServerPlayer player) {
        FoodData food = player.getFoodData();
        // All three are reset together if any is off; leftover exhaustion would otherwise drain
        // saturation later.
        if (food.getFoodLevel() != FULL_FOOD
                || food.getSaturationLevel() < FULL_SATURATION
                || food.getExhaustionLevel() > 0.0F) {
            food.setFoodLevel(FULL_FOOD);
            food.setSaturation(FULL_SATURATION);
            food.setExhaustion(0.0F);
        }
    }

    private static void lockAirFull(ServerPlayer player) {
        int maxAir = player.getMaxAirSupply();
        if (player.getAirSupply() < maxAir) {
            player.setAirSupply(maxAir);
        }
    }

    private static void extinguishInstantly(ServerPlayer player) {
        if (player.getRemainingFireTicks() > 0 || player.isOnFire()) {
            player.clearFire();
        }
    }

    private static void stripBlockedEffects(ServerPlayer player) {
        Collection<MobEffectInstance> active = player.getActiveEffects();
        if (active.isEmpty()) {
            return;
        }
        // Effects are collected first and removed after the loop, since removing during iteration
        // would change the collection being iterated.
        List<Holder<MobEffect>> toRemove = null; // Allocated lazily, usually nothing is removed
        for (MobEffectInstance instance : active) {
            // The ritual levitation is kept.
            if (isBlockedEffect(instance)
                    && !GodModeForgedTnt.isRitualLevitation(player, instance)) {
                if (toRemove == null) {
                    toRemove = new ArrayList<>(2);
                }
                toRemove.add(instance.getEffect());
            }
        }
        if (toRemove != null) {
            for (Holder<MobEffect> effect : toRemove) {
                player.removeEffect(effect);
            }
        }
    }

    /**
     * Applies the same restore as each tick, so enabling takes effect at once rather than at the
     * end of the tick.
     */
    public static void restoreOnEnable(ServerPlayer player) {
        lockVitalsFull(player);
    }

}
