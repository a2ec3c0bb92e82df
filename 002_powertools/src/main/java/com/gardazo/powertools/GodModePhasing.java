package com.gardazo.powertools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side wall phasing for flying players: the toggle request, the flight
 * gate, collision (noPhysics), fall-distance clearing, in-wall damage immunity
 * and the escape on disengage all live here. The client only mirrors the
 * authoritative phasing flag.
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModePhasing {

    public static final int REQUIRED_BITS = 7;

    /** Half-width of the box searched for a free spot when phasing ends inside blocks. */
    private static final int ESCAPE_RADIUS = 4;

    private GodModePhasing() {
    }

    /**
     * False for anything but a ServerPlayer, including null and client-side players.
     */
    public static boolean isPhasing(Entity entity) {
        return entity instanceof ServerPlayer player
                && Boolean.TRUE.equals(player.getData(GardazoPowerTools.PHASING.get()));
    }

    /** Phasing requires active flight. */
    public static boolean eligible(ServerPlayer player) {
        return player.getAbilities().flying;
    }

    /** A toggle request from the client (double-tap jump). */
    public static void handleToggleRequest(Player entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        if (isPhasing(player)) {
            stop(player);
        } else if (eligible(player)) {
            start(player);
        } else {
            // Not eligible: resend the state so the client stays in sync.
            sync(player);
        }
    }

    /** Drop phasing as soon as the player is no longer eligible. */
    public static void revalidate(ServerPlayer player) {
        if (isPhasing(player) && !eligible(player)) {
            stop(player);
        }
    }

    /**
     * Does not check eligibility; handleToggleRequest checks it before calling.
     */
    public static void start(ServerPlayer player) {
        player.setData(GardazoPowerTools.PHASING.get(), true);
        player.noPhysics = true;
        sync(player);
    }

    /**
     * Clears the flag, moves the player out of any blocks they are inside,
     * restores collision and clears fall distance. The escape runs through
     * {@link GodModeInvincibility#runAllowedMove} so it is not blocked as a move.
     */
    public static void stop(ServerPlayer player) {
        player.setData(GardazoPowerTools.PHASING.get(), false);
        // The escape teleport happens while the flag is already cleared, and collision is restored
        // only afterwards. Fall distance built up while phasing is cleared so it does not count
        // toward the next landing.
        escapeIfEmbedded(player);
        player.noPhysics = false;
        player.resetFallDistance();
        sync(player);
    }

    /** Send the authoritative flag to the client. */
    public static void sync(ServerPlayer player) {
        GodModePhasingNetwork.sendStateTo(player, isPhasing(player));
    }

    /**
     * Re-apply noPhysics from the stored flag on join, dimension change and
     * respawn; {@code noPhysics} itself is not persistent.
     */
    private static void rebind(ServerPlayer player) {
        // The stored flag decides the state; noPhysics and the client's copy are rebuilt from it.
        boolean phasing = isPhasing(player);
        player.setData(GardazoPowerTools.PHASING.get(), phasing);
        player.noPhysics = phasing;
        sync(player);
    }

    /** Teleport to the cheapest free offset within the escape box, or stay put if there is none. */
    private static void escapeIfEmbedded(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        AABB box = player.getBoundingBox();
        if (level.noCollision(box)) {
            return;
        }

        Vec3 origin = player.position();
        Vec3 best = null;
        double bestCost = Double.MAX_VALUE;
        // Tests every offset in a 9×9×9 box, 728 moves in all, excluding staying put. Cost is the
        // squared distance plus the blocks moved downward: one block up costs 1, one block down
        // costs 2. On equal cost, the first offset in loop order wins.
        for (int dx = -ESCAPE_RADIUS; dx <= ESCAPE_RADIUS; dx++) {
            for (int dy = -ESCAPE_RADIUS; dy <= ESCAPE_RADIUS; dy++) {
                for (int dz = -ESCAPE_RADIUS; dz <= ESCAPE_RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    if (!level.noCollision(box.move(dx, dy, dz))) {
                        continue;
                    }
                    // Prefer the smallest displacement; downward moves cost extra.
                    double cost = dx * dx + dy * dy + dz * dz + (dy < 0 ? -dy : 0);
                    if (cost < bestCost) {
                        bestCost = cost;
                        best = new Vec3(origin.x + dx, origin.y + dy, origin.z + dz);
                    }
                }
            }
        }
        // When no free spot exists, the player stays in place with collision restored.
        if (best == null) {
            return;
        }
        Vec3 escape = best;
        GodModeInvincibility.runAllowedMove(() ->
                player.connection.teleport(escape.x, escape.y, escape.z, player.getYRot(), player.getXRot()));
    }

    /** Re-validate every tick while phasing, so losing flight drops it on the next tick. */
    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer player
                && isPhasing(player)
                && !eligible(player)) {
            stop(player);
        }
    }

    /** Cancel in-wall suffocation damage while phasing. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only in-wall damage is cancelled; every other damage type still applies while phasing.
        if (isPhasing(event.getEntity()) && event.getSource().is(DamageTypes.IN_WALL)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rebind(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rebind(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            rebind(player);
        }
    }
}
