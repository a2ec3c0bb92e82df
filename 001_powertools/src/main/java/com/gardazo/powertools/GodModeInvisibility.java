/*
 * Tracks each server player's position once per tick and switches an automatic invisibility flag
 * on or off for wearers of the forged armor set. A manual toggle flag is honored alongside it.
 * While either flag is set, nearby mobs targeting the player drop that target every tick, and any
 * target change onto the player is nulled. Counters and last positions live in static maps keyed
 * by UUID and are written only from the end-of-tick handler. A flip of the auto flag is pushed to
 * clients through GodModeFeatures.sync.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Toggle superpower: effectively-invisible form.
 *
 * Active when:
 *   - AUTO:   forged armor set + standing still for 40 ticks
 *             (ends after moving for 40 ticks)
 *   - MANUAL: the `npt:invisible` toggle is set
 *
 * In-game mechanics applied while invisible:
 *   - Mobs within range that target the player drop the target.
 *   - Mobs cannot take the player as a new target.
 *
 * Client mirror: {@link GodModeInvisibilityClient#isInvisible(Entity)} reads
 * the synced feature mask.
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeInvisibility {

    private static final double SWEEP_RADIUS = 48.0;
    /**
     * Counts consecutive ticks: this many still ticks enter auto invisibility, and this many
     * moving ticks leave it; a tick of the opposite kind resets the count to zero.
     */
    private static final int TRANSITION_TICKS = 40;

    // Per-player counters and last known position.
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> MOVING_TICKS = new HashMap<>();
    private static final Map<UUID, Double> LAST_X = new HashMap<>();
    private static final Map<UUID, Double> LAST_Y = new HashMap<>();
    private static final Map<UUID, Double> LAST_Z = new HashMap<>();

    private GodModeInvisibility() {
    }

    public static boolean isInvisible(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) return false;
        return PlayerStateStore.getBool(player, "npt:invisible")
            || PlayerStateStore.getTransient(player, "npt:auto_invisible");
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // A null new target fails the instanceof check in isInvisible, so it passes through
        // unchanged.
        if (isInvisible(event.getNewTarget())) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        final UUID uuid = sp.m_20148_();
        boolean isFullForged = GodModeForged.hasForgedArmorSet(sp);

        double x = sp.m_20185_(), y = sp.m_20186_(), z = sp.m_20189_();
        // The player counts as stationary only if the position exactly equals last tick's; on the
        // first tick there is no entry, so it counts as moving. Example: standing still from tick
        // 1, the still counter reaches 40 on tick 41.
        boolean stationary = LAST_X.containsKey(uuid)
            && x == LAST_X.get(uuid)
            && y == LAST_Y.get(uuid)
            && z == LAST_Z.get(uuid);
        LAST_X.put(uuid, x);
        LAST_Y.put(uuid, y);
        LAST_Z.put(uuid, z);

        // Transient flag, not persisted.
        boolean currentlyAutoInvisible = PlayerStateStore.getTransient(
            sp, "npt:auto_invisible");
        boolean changed = false;

        // Without the full armor set, both counters restart and auto invisibility ends at once;
        // the manual toggle is not touched here.
        if (!isFullForged) {
            STILL_TICKS.put(uuid, 0);
            MOVING_TICKS.put(uuid, 0);
            if (currentlyAutoInvisible) {
                PlayerStateStore.setTransient(sp, "npt:auto_invisible", false);
                changed = true;
            }
        } else if (currentlyAutoInvisible) {
            // Already in auto-invisible: count "moving" ticks, dissolve at threshold.
            if (stationary) {
                MOVING_TICKS.put(uuid, 0);
            } else {
                int movingTicks = MOVING_TICKS.merge(uuid, 1, Integer::sum);
                if (movingTicks >= TRANSITION_TICKS) {
                    PlayerStateStore.setTransient(sp, "npt:auto_invisible", false);
                    currentlyAutoInvisible = false;
                    MOVING_TICKS.put(uuid, 0);
                    STILL_TICKS.put(uuid, 0);
                    changed = true;
                }
            }
        } else {
            if (stationary) {
                MOVING_TICKS.put(uuid, 0);
                int stillTicks = STILL_TICKS.merge(uuid, 1, Integer::sum);
                if (stillTicks >= TRANSITION_TICKS) {
                    PlayerStateStore.setTransient(sp, "npt:auto_invisible", true);
                    currentlyAutoInvisible = true;
                    changed = true;
                }
            } else {
                STILL_TICKS.put(uuid, 0);
                MOVING_TICKS.put(uuid, 0);
            }
        }

        // Syncing only when the auto flag actually flipped means clients are told about
        // transitions, not every tick.
        if (changed) {
            GodModeFeatures.sync(sp);
            if (currentlyAutoInvisible) clearNearbyTargets(sp);
        }

        // This runs every tick while either flag holds, so a mob that targets the player again is
        // cleared within a tick.
        if (isInvisible(sp)) {
            clearNearbyTargets(sp);
        }
    }

    /**
     * Queries entities in a box around the player extended by SWEEP_RADIUS, keeps only Mobs whose
     * current target is this player, and sets their target to null; mobs aiming elsewhere are left
     * alone.
     */
    public static void clearNearbyTargets(ServerPlayer player) {
        player.m_9236_()
            .m_6249_(player, player.m_20191_().m_82400_(SWEEP_RADIUS),
                e -> (e instanceof Mob mob) && mob.m_5448_() == player)
            .forEach(e -> ((Mob) e).m_6710_(null));
    }
}
