package com.gardazo.powertools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Superpower: Invincibility.
 *
 * Cancels incoming damage, death and knockback, pins every vital to max,
 * and refuses player displacement. The player can still be moved by:
 *   - Ender pearl / chorus fruit (one-tick grace)
 *   - /tp, /teleport, /spreadplayers (commands)
 *   - code wrapped in runAllowedMove
 *   - Waystones and callers of grantTeleportGrace
 *
 * Active when PlayerStateStore's `npt:invincible` key is set, or when the
 * player wears a full forged armor set or holds a forged shield in the
 * off hand.
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeInvincibility {

    /**
     * FULL_FOOD and FULL_SATURATION are the target values for lockHungerFull; the client writes
     * the same 20 and 20.0f separately.
     */
    private static final int FULL_FOOD = 20;
    private static final float FULL_SATURATION = 20.0f;

    /**
     * These effects are blocked even where their category would let them through, because
     * isBlockedEffect checks this list before the category.
     */
    private static final List<MobEffect> NAMED_BLOCKED = List.of(
        MobEffects.f_19604_,
        MobEffects.f_216964_
    );

    /**
     * The window is measured in player ticks. If the last charge was at tick 100, hits at ticks
     * 101 to 109 are free and the hit at tick 110 charges again.
     */
    private static final int CONSUME_COOLDOWN_TICKS = 10;

    /**
     * Keyed by player UUID. It holds the tick of the last charge, not the last hit, so blocked
     * hits inside the window do not extend it.
     */
    private static final Map<UUID, Integer> LAST_CONSUME_TICK = new HashMap<>();

    // Set while a move explicitly allowed through runAllowedMove is running.
    private static final ThreadLocal<Boolean> ALLOW_EXTERNAL_MOVE = ThreadLocal.withInitial(() -> false);

    private GodModeInvincibility() {
    }

    /**
     * Server players are checked against the stored toggle and their gear. Any other player is
     * answered from the client mask, and only on a client distribution.
     */
    public static boolean isInvincible(Entity entity) {
        if (!(entity instanceof Player player)) return false;
        // A null here makes the player count as not invincible, so early or partial player states
        // never throw.
        if (player.m_150109_() == null) return false;
        if (player instanceof ServerPlayer sp) {
            if (sp.f_8941_ == null) return false;
            if (player.m_5833_()) return false;
            return PlayerStateStore.getBool(sp, "npt:invincible")
                || GodModeForged.hasForgedArmorSet(sp)
                || GodModeForged.hasOffhandForgedShield(sp);
        } else {
            return FMLEnvironment.dist.isClient()
                && ClientGuard.isInvincible(player);
        }
    }

    /**
     * Classloading quarantine for the client half of {@link #isInvincible}.
     * A static nested class is NOT loaded until it is first referenced, and
     * the reference at the use site above sits inside the
     * {@code isClient()} branch — so on a dedicated server the method body
     * never touches {@link GodModeInvincibilityClient} and the JVM never
     * loads it.
     */
    private static final class ClientGuard {

        private static boolean isInvincible(Player player) {
            return GodModeInvincibilityClient.isInvincible(player);
        }
    }

    public static boolean allowExternalMove() {
        // Boolean.TRUE.equals keeps this false if the thread-local was ever set to null.
        return Boolean.TRUE.equals(ALLOW_EXTERNAL_MOVE.get());
    }

    /** Runs the action with displacement refusal lifted for the current thread. */
    public static void runAllowedMove(Runnable action) {
        // The previous value is restored rather than cleared, so nested calls keep the outer
        // call's permission. The finally block restores it even when the action throws.
        Boolean previous = ALLOW_EXTERNAL_MOVE.get();
        ALLOW_EXTERNAL_MOVE.set(true);
        try {
            action.run();
        } finally {
            ALLOW_EXTERNAL_MOVE.set(previous);
        }
    }

    /**
     * HIGHEST priority cancels the attack before lower-priority handlers see it. The gear is
     * charged first, while the source is still at hand.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingAttackEvent event) {
        if (isInvincible(event.getEntity())) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                consumeArmorCharge(sp, event.getSource());
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // Vitals are refilled right away rather than waiting for the end-of-tick lock in
        // onPlayerTick.
        if (isInvincible(event.getEntity())) {
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer sp) {
                lockVitalsFull(sp);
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
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so each player tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer sp) {
            // Grace is dropped at the end of every player tick. A grace granted during a tick
            // therefore lasts only for the rest of that tick.
            TELEPORT_GRACE.remove(sp.m_20148_());
            // This runs for every server player, invincible or not, because the migration is keyed
            // per player and not per power.
            removeLegacyBreathing(sp);
            if (isInvincible(sp)) lockVitalsFull(sp);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityTeleport(EntityTeleportEvent event) {
        // Pearls and chorus fruit get a one-tick grace, teleport commands
        // pass, any other teleport of an invincible player is refused.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isInvincible(player)) return;
        // A teleport already canceled by another handler is left alone; granting grace for it
        // would be pointless.
        if (event.isCanceled()) return;
        if (event instanceof EntityTeleportEvent.EnderPearl
            || event instanceof EntityTeleportEvent.ChorusFruit) {
            // The pearl or chorus move is not refused here. The grace also lets the later
            // shouldRefusePlayerTeleport and shouldRefusePlayerDisplacement checks pass within the
            // same tick.
            grantTeleportGrace(player);
            return;
        }
        if (event instanceof EntityTeleportEvent.TeleportCommand
            || event instanceof EntityTeleportEvent.SpreadPlayersCommand) {
            return;
        }
        // Every other teleport kind is refused while invincible.
        event.setCanceled(true);
    }

    public static void lockVitalsFull(ServerPlayer player) {
        float max = player.m_21233_();
        // Values above max are left as they are; only a lower value is raised.
        if (player.m_21223_() < max) player.m_21153_(max);
        lockHungerFull(player);
        lockAirFull(player);
        extinguishInstantly(player);
        stripBlockedEffects(player);
    }

    private static void lockHungerFull(ServerPlayer player) {
        FoodData fd = player.m_36324_();
        // It writes only when some value is off. That covers food other than FULL_FOOD, saturation
        // below FULL_SATURATION, or a third value above zero. All three are then reset together.
        if (fd.m_38702_() != FULL_FOOD
            || fd.m_38722_() < FULL_SATURATION
            || fd.m_150380_() > 0.0f) {
            fd.m_38705_(FULL_FOOD);
            fd.m_38717_(FULL_SATURATION);
            fd.m_150378_(0.0f);
        }
    }

    private static void lockAirFull(ServerPlayer player) {
        // It writes only when the two values differ, so an already-full player costs no update.
        if (player.m_20146_() != player.m_6062_()) {
            player.m_20301_(player.m_6062_());
        }
    }

    private static final String LEGACY_BREATHING_REMOVED_KEY = "novoldpowertools:r2_air_migrated";

    // Removes an infinite, ambient, hidden level-0 effect of this kind once
    // per player; effects with any other duration or flags are left alone.
    private static void removeLegacyBreathing(ServerPlayer player) {
        // Flag in the player's persistent data so this runs only once.
        if (player.getPersistentData().m_128471_(LEGACY_BREATHING_REMOVED_KEY)) return;
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19608_);
        if (existing != null
            && existing.m_19557_() == -1
            && existing.m_19564_() == 0
            && existing.m_19571_()
            && !existing.m_19572_()
            && !existing.m_19575_()) {
            player.m_21195_(MobEffects.f_19608_);
        }
        player.getPersistentData().m_128379_(LEGACY_BREATHING_REMOVED_KEY, true);
    }

    private static void extinguishInstantly(ServerPlayer player) {
        // Either condition triggers the reset to zero.
        if (player.m_20094_() > 0 || player.m_6060_()) {
            player.m_7311_(0);
        }
    }

    private static void stripBlockedEffects(ServerPlayer player) {
        Collection<MobEffectInstance> active = player.m_21220_();
        // An empty collection returns early, so most ticks allocate no list.
        if (active.isEmpty()) return;
        // Collected first, then removed, so the active collection is not
        // modified while it is iterated.
        List<MobEffect> toRemove = null;
        for (MobEffectInstance instance : active) {
            // A levitation that GodModeForgedTnt marks as ritual is kept, even though it would
            // otherwise be blocked.
            if (isBlockedEffect(instance)
                && !GodModeForgedTnt.isRitualLevitation(player, instance)) {
                if (toRemove == null) toRemove = new ArrayList<>(2);
                toRemove.add(instance.m_19544_());
            }
        }
        if (toRemove != null) {
            for (MobEffect effect : toRemove) player.m_21195_(effect);
        }
    }

    public static boolean isBlockedEffect(MobEffectInstance instance) {
        MobEffect effect = instance.m_19544_();
        for (MobEffect named : NAMED_BLOCKED) {
            // Effects are compared by identity against the registered instances.
            if (effect == named) return true;
        }
        // Anything not BENEFICIAL is blocked, including effects in the neutral category.
        return effect.m_19483_() != MobEffectCategory.BENEFICIAL;
    }

    /**
     * True when invincibility comes only from forged gear (armor set or
     * off-hand shield), not from the manual toggle.
     */
    public static boolean isEquipmentInvincible(ServerPlayer player) {
        // The manual toggle wins. With it set, blocked hits never charge the gear, even when
        // forged gear is worn.
        return !PlayerStateStore.getBool(player, "npt:invincible")
            && (GodModeForged.hasOffhandForgedShield(player)
                || GodModeForged.hasForgedArmorSet(player));
    }

    /**
     * Charges the forged gear for a blocked hit: the off-hand shield if
     * present, otherwise the armor set. At most once per cooldown window.
     */
    public static void consumeArmorCharge(ServerPlayer player, DamageSource source) {
        if (!isEquipmentInvincible(player)) return;
        // Only damage with a source entity charges the gear.
        if (source.m_7639_() == null) return;
        int currentTick = player.f_19797_;
        UUID uuid = player.m_20148_();
        Integer lastTick = LAST_CONSUME_TICK.get(uuid);
        // If the current tick is below the stored tick, because the counter went back, the
        // cooldown is skipped and the hit charges.
        if (lastTick != null && currentTick >= lastTick && currentTick - lastTick < CONSUME_COOLDOWN_TICKS) {
            return;
        }
        LAST_CONSUME_TICK.put(uuid, currentTick);

        // When both are worn, the shield is charged first and the armor set is untouched.
        if (GodModeForged.hasOffhandForgedShield(player)) {
            GodModeForged.consumeOffhandShield(player);
        } else if (GodModeForged.hasForgedArmorSet(player)) {
            GodModeForged.consumeArmorSet(player);
        }
    }

    // Tick at which each player was granted a teleport grace; cleared every player tick.
    private static final Map<UUID, Integer> TELEPORT_GRACE = new HashMap<>();

    /**
     * Grant the player a one-shot grace that lets them be moved during the
     * current server tick.
     */
    public static void grantTeleportGrace(ServerPlayer player) {
        TELEPORT_GRACE.put(player.m_20148_(), player.f_19797_);
    }

    private static boolean hasTeleportGrace(ServerPlayer player) {
        Integer issuedAt = TELEPORT_GRACE.get(player.m_20148_());
        // The stored tick must equal the current tick. An entry that somehow survives past its
        // tick never grants a move.
        return issuedAt != null && issuedAt == player.f_19797_;
    }

    /** Vanilla methods whose call frames indicate player-driven movement. */
    private static final Set<String> NATIVE_MOVE_FRAMES = Set.of(
        "net.minecraft.server.level.ServerPlayer.tick",
        "net.minecraft.server.level.ServerPlayer.doTick",
        "net.minecraft.server.level.ServerPlayer.changeDimension",
        "net.minecraft.server.level.ServerPlayer.dismountTo",
        "net.minecraft.server.network.ServerGamePacketListenerImpl.handleMovePlayer",
        "net.minecraft.server.network.ServerGamePacketListenerImpl.handleMoveVehicle",
        "net.minecraft.server.network.ServerGamePacketListenerImpl.tick",
        "net.minecraft.server.players.PlayerList.placeNewPlayer"
    );

    /**
     * The trailing dot limits matches to that package and its subpackages.
     */
    private static final String[] PLAYER_WILLING_TELEPORT_CLASS_PREFIXES = {
        // Waystones teleports are started by the player, so they are allowed.
        "net.blay09.mods.waystones.",
    };

    private static boolean calledByNativeMoveFlow() {
        // Frames match on the exact string of class name, a dot and method name. Overloads of one
        // method are not told apart.
        return StackWalker.getInstance().walk(s -> s
            .map(f -> f.getClassName() + "." + f.getMethodName())
            .anyMatch(n -> NATIVE_MOVE_FRAMES.contains(n)
                || NativeMoveNames.contains(n)));
    }

    private static boolean calledByPlayerWillingTeleport() {
        return StackWalker.getInstance().walk(s -> s
            .map(StackWalker.StackFrame::getClassName)
            .anyMatch(GodModeInvincibility::isPlayerWillingTeleportClass));
    }

    private static boolean isPlayerWillingTeleportClass(String className) {
        for (String prefix : PLAYER_WILLING_TELEPORT_CLASS_PREFIXES) {
            if (className.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * Client-side variant. A move counts as native when any frame on the
     * stack belongs to one of these classes.
     */
    private static final Set<String> CLIENT_NATIVE_MOVE_CLASSES = Set.of(
        "net.minecraft.client.player.LocalPlayer",
        "net.minecraft.client.multiplayer.ClientPacketListener"
    );

    private static boolean calledByClientNativeMove() {
        // Class names must match exactly, so nested or anonymous classes of these types do not
        // count.
        return StackWalker.getInstance().walk(s -> s
            .anyMatch(f -> CLIENT_NATIVE_MOVE_CLASSES.contains(f.getClassName())));
    }

    /**
     * Server-side check whether a teleport of an invincible player must be
     * refused: refused unless explicitly allowed, under grace, started by a
     * player-willing teleport, or part of vanilla's own movement flow.
     */
    public static boolean shouldRefusePlayerTeleport(Entity entity) {
        // The cheap checks come first. The stack walks run only when nothing earlier has decided.
        if (!(entity instanceof ServerPlayer player)) return false;
        if (!isInvincible(player)) return false;
        if (allowExternalMove()) return false;
        if (hasTeleportGrace(player)) return false;
        if (calledByPlayerWillingTeleport()) return false;
        return !calledByNativeMoveFlow();
    }

    /**
     * Whether a displacement by (dx, dy, dz) of an invincible player must be
     * refused. Moves up to 1.2 blocks are tolerated.
     */
    public static boolean shouldRefusePlayerDisplacement(Entity entity,
                                                         double dx,
                                                         double dy,
                                                         double dz) {
        if (!(entity instanceof Player player)) return false;
        if (!isInvincible(player)) return false;
        if (allowExternalMove()) return false;
        // 1.44 is 1.2 squared, so no square root is needed. For example, (1, 0.5, 0) gives 1.25
        // and is tolerated, while (1.2, 0.1, 0) gives 1.45 and is checked further.
        if (dx * dx + dy * dy + dz * dz <= 1.44) return false;

        if (player.m_9236_().m_5776_()) {
            // On the client only the local player is guarded, and only
            // against moves that don't come from LocalPlayer or
            // ClientPacketListener.
            if (!player.m_7578_()) return false;
            return !calledByClientNativeMove();
        }

        // Non-server players outside the client branch are never refused.
        if (!(entity instanceof ServerPlayer sp)) return false;
        if (hasTeleportGrace(sp)) return false;
        if (calledByPlayerWillingTeleport()) return false;
        return !calledByNativeMoveFlow();
    }

    public static void restoreOnEnable(ServerPlayer player) {
        lockVitalsFull(player);
    }
}
