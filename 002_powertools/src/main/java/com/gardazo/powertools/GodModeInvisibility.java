package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Invisible mode for players: mobs cannot target an invisible player and drop existing targets on
 * them. A player is invisible through the {@link GardazoPowerTools#INVISIBLE} attachment or through
 * {@link GardazoPowerTools#AUTO_INVISIBLE}, which is set automatically for a player in a full forged
 * armor set who stands still long enough and cleared again after moving long enough.
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeInvisibility {
    /** Radius in blocks around the player in which mob targets are cleared. */
    private static final double SWEEP_RADIUS = 48.0D;
    /** Ticks of standing still or moving before the automatic invisibility turns on or off. */
    private static final int TRANSITION_TICKS = 40;
    /**
     * Counters and last position per player UUID, updated once per server tick by onPlayerTick.
     */
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> MOVING_TICKS = new HashMap<>();
    private static final Map<UUID, Double> LAST_X = new HashMap<>();
    private static final Map<UUID, Double> LAST_Y = new HashMap<>();
    private static final Map<UUID, Double> LAST_Z = new HashMap<>();
    private GodModeInvisibility() {
    }

    /** True if the entity is a server player with manual or automatic invisibility on. */
    public static boolean isInvisible(Entity entity) {
        return entity instanceof ServerPlayer player && (Boolean.TRUE.equals(player.getData(GardazoPowerTools.INVISIBLE.get()))
                || Boolean.TRUE.equals(player.getData(GardazoPowerTools.AUTO_INVISIBLE.get())));
    }

    /** Prevents mobs from picking an invisible player as their new target. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // A null new target is never invisible, so clearing a target passes through unchanged.
        if (isInvisible(event.getNewAboutToBeSetTarget())) {
            event.setNewAboutToBeSetTarget(null);
        }
    }

    /**
     * Updates the automatic invisibility from the player's position and clears mob targets on an
     * invisible player.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        UUID uuid = player.getUUID();
        boolean fullForgedArmor = GodModeForged.hasForgedArmorSet(player);

        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        // Exact equality: any change at all counts as movement. A player's first tick has no
        // stored position and counts as moving.
        boolean samePosition = LAST_X.containsKey(uuid)
                && x == LAST_X.get(uuid)
                && y == LAST_Y.get(uuid)
                && z == LAST_Z.get(uuid);
        LAST_X.put(uuid, x);
        LAST_Y.put(uuid, y);
        LAST_Z.put(uuid, z);

        boolean autoInvisible = Boolean.TRUE.equals(player.getData(GardazoPowerTools.AUTO_INVISIBLE.get()));
        boolean changed = false;

        if (!fullForgedArmor) {
            // Without the full armor set there is no automatic invisibility.
            STILL_TICKS.put(uuid, 0);
            MOVING_TICKS.put(uuid, 0);
            if (autoInvisible) {
                player.setData(GardazoPowerTools.AUTO_INVISIBLE.get(), false);
                changed = true;
            }
        } else if (autoInvisible) {
            // While invisible, standing still resets the moving count, so ending invisibility
            // needs 40 consecutive moving ticks, about 2 seconds at 20 ticks per second.
            if (samePosition) {
                MOVING_TICKS.put(uuid, 0);
            } else {
                // Moving long enough ends the automatic invisibility.
                int movingTicks = MOVING_TICKS.merge(uuid, 1, Integer::sum);
                if (movingTicks >= TRANSITION_TICKS) {
                    player.setData(GardazoPowerTools.AUTO_INVISIBLE.get(), false);
                    autoInvisible = false;
                    MOVING_TICKS.put(uuid, 0);
                    STILL_TICKS.put(uuid, 0);
                    changed = true;
                }
            }
        } else if (samePosition) {
            MOVING_TICKS.put(uuid, 0);
            int stillTicks = STILL_TICKS.merge(uuid, 1, Integer::sum);
            // STILL_TICKS is not reset here; it resets on the next moving tick or when
            // invisibility ends.
            if (stillTicks >= TRANSITION_TICKS) {
                player.setData(GardazoPowerTools.AUTO_INVISIBLE.get(), true);
                autoInvisible = true;
                changed = true;
            }
        } else {
            // Any movement restarts the count.
            STILL_TICKS.put(uuid, 0);
            MOVING_TICKS.put(uuid, 0);
        }

        if (changed) {
            // Clients are synced only on a change.
            GodModeFeatures.sync(player);
            if (autoInvisible) {
                clearNearbyTargets(player);
            }
        }

        // Runs every tick, also for manual INVISIBLE, so mobs that got a target without a
        // change-target event drop it.
        if (isInvisible(player)) {
            clearNearbyTargets(player);
        }
    }

    /**
     * inflate adds 48 blocks on each side, so the sweep is a box about 96 blocks plus the player's
     * width across, not a sphere. Only mobs targeting exactly this player are cleared.
     */
    public static void clearNearbyTargets(ServerPlayer player) {
        player.level()
                .getEntities(player, player.getBoundingBox().inflate(SWEEP_RADIUS),
                        entity -> entity instanceof Mob mob && mob.getTarget() == player)
                .forEach(entity -> ((Mob) entity).setTarget(null));
    }
}
