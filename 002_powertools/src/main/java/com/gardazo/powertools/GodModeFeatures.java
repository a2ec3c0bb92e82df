package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side per-player flight upkeep and the source of each player's feature bit mask.
 *
 * <p>The mask is built from the feature attachments and the forged gear the player carries, and is sent to the
 * player's own client through {@link GodModeFeaturesNetwork}, where {@link GodModeFeaturesClient} caches it per
 * entity id. It is pushed on login and respawn, and re-sent from the player tick whenever it changes.
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeFeatures {

    /** Bit of each feature in the synced mask. */
    public static final int BIT_FLY = 0x1;
    public static final int BIT_INVISIBLE = 0x2;
    public static final int BIT_INVINCIBLE = 0x4;
    public static final int BIT_LOOT = 0x8;
    public static final int BIT_SECKILL = 0x10;
    public static final int BIT_DIG = 0x20;

    /**
     * Ticks of charged flight between two consumptions of the forged armor set
     * ({@code 1200 ticks = 60 seconds}).
     */
    private static final int CONSUME_INTERVAL_TICKS = 1200;

    /**
     * Last mask sent to each player. A missing entry reads as -1, which no combination of the six
     * bits can equal, so the first tick after login always sends.
     */
    private static final Map<UUID, Integer> LAST_MASKS = new HashMap<>();
    /** Last-tick vanilla flying state per player; drives the flight start and end edges. */
    private static final Map<UUID, Boolean> WAS_FLYING = new HashMap<>();
    /**
     * Ticks of charged flight since the last armor drain. Reset to 0 on every tick the player is
     * not flying, and when the charge ends.
     */
    private static final Map<UUID, Integer> FLIGHT_TICKS = new HashMap<>();

    private GodModeFeatures() {}

    /** Builds the current feature bit mask for one player from their attachments and forged gear. */
    public static int maskOf(ServerPlayer player) {
        int mask = 0;
        // Flight: the fly flag, a held flight charge, or forged armor that could start flight now.
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.FLY.get()))
            || Boolean.TRUE.equals(player.getData(GardazoPowerTools.FLIGHT_CHARGE.get()))
            || GodModeForged.canStartFlight(player)) {
            mask |= BIT_FLY;
        }
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.INVISIBLE.get()))
            || Boolean.TRUE.equals(player.getData(GardazoPowerTools.AUTO_INVISIBLE.get()))) {
            mask |= BIT_INVISIBLE;
        }
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.INVINCIBLE.get()))
            || GodModeForged.hasForgedArmorSet(player)
            || GodModeForged.hasOffhandForgedShield(player)) {
            mask |= BIT_INVINCIBLE;
        }
        // One held forged weapon sets both this bit and BIT_SECKILL below.
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.LOOT.get()))
            || !GodModeForged.heldForgedWeapon(player).isEmpty()
            || !GodModeForged.heldForgedTool(player).isEmpty()) {
            mask |= BIT_LOOT;
        }
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.SECKILL.get()))
            || !GodModeForged.heldForgedWeapon(player).isEmpty()) {
            mask |= BIT_SECKILL;
        }
        // Dig: the dig flag or a held forged mining tool.
        if (Boolean.TRUE.equals(player.getData(GardazoPowerTools.DIG.get()))
            || !GodModeForged.heldForgedTool(player).isEmpty()) {
            mask |= BIT_DIG;
        }
        return mask;
    }

    /** Sends the player's current mask to their own client. */
    public static void sync(ServerPlayer player) {
        // This path does not touch LAST_MASKS. The tick handler still sends again whenever its
        // stored mask differs.
        GodModeFeaturesNetwork.sendMaskToSelf(player, maskOf(player));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) sync(p);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) sync(p);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        // Clears all per-player state, so a later login starts with a fresh mask send and no
        // pending flight edge.
        LAST_MASKS.remove(uuid);
        WAS_FLYING.remove(uuid);
        FLIGHT_TICKS.remove(uuid);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.getUUID();
        Abilities abilities = player.getAbilities();
        boolean commanded = Boolean.TRUE.equals(player.getData(GardazoPowerTools.FLY.get()));
        boolean creative = player.isCreative();
        boolean charge = Boolean.TRUE.equals(player.getData(GardazoPowerTools.FLIGHT_CHARGE.get()));
        boolean startable = GodModeForged.canStartFlight(player);
        // A player with no entry counts as not flying, so being airborne on the first tick is
        // treated as a flight start.
        boolean wasFlying = WAS_FLYING.getOrDefault(uuid, false);
        boolean currentlyFlying = abilities.flying;

        // Flight start: armor that can pay starts a charged flight; without armor, a fly grant or creative
        // mode, the flight is cancelled right away.
        if (!wasFlying && currentlyFlying) {
            if (startable) {
                GodModeForged.consumeFlightStartup(player);
                player.setData(GardazoPowerTools.FLIGHT_CHARGE.get(), true);
                // The local flag is set too, so the drain block below runs on this same tick and
                // mayfly stays allowed.
                charge = true;
                GodModePhasing.start(player);
            } else if (!commanded && !creative) {
                abilities.flying = false;
                currentlyFlying = false;
                // onUpdateAbilities pushes the changed flags to the client. Without it the client
                // would keep flying.
                player.onUpdateAbilities();
            }
        }

        // Charged flight drains the armor set every CONSUME_INTERVAL_TICKS and ends once the full forged set
        // is no longer worn.
        if (currentlyFlying && charge) {
            // merge stores 1 for a missing entry. When it reaches 1200, the counter restarts at 0
            // and each armor piece loses one bonus.
            int t = FLIGHT_TICKS.merge(uuid, 1, Integer::sum);
            if (t >= CONSUME_INTERVAL_TICKS) {
                FLIGHT_TICKS.put(uuid, 0);
                GodModeForged.consumeArmorSet(player);
            }
            // This check runs after the drain. A piece whose bonus hits 0 loses the component and
            // stops counting as forged armor, so flight ends on the same tick.
            if (!GodModeForged.hasForgedArmorSet(player)) {
                abilities.flying = false;
                currentlyFlying = false;
                GodModePhasing.stop(player);
                player.setData(GardazoPowerTools.FLIGHT_CHARGE.get(), false);
                charge = false;
                FLIGHT_TICKS.put(uuid, 0);
                player.onUpdateAbilities();
            }
        } else if (!currentlyFlying) {
            FLIGHT_TICKS.put(uuid, 0);
        }

        // mayfly stays on only while some source still allows flight.
        boolean allowFlight = creative || commanded || charge || startable || currentlyFlying;
        // Written only on a change, so the abilities packet is not resent every tick.
        if (abilities.mayfly != allowFlight) {
            abilities.mayfly = allowFlight;
            player.onUpdateAbilities();
        }

        // Flight ended: drop the charge and stop phasing.
        if (wasFlying && !currentlyFlying) {
            // This covers a flight that stopped for any other reason. The armor-loss path above
            // has already cleared the charge.
            if (charge) {
                player.setData(GardazoPowerTools.FLIGHT_CHARGE.get(), false);
            }
            if (GodModePhasing.isPhasing(player)) {
                GodModePhasing.stop(player);
            }
        }
        // Stored after every change above, so next tick's edge checks compare against the state
        // this tick left.
        WAS_FLYING.put(uuid, currentlyFlying);

        // Send the mask only when it changed.
        int mask = maskOf(player);
        if (LAST_MASKS.getOrDefault(uuid, -1) != mask) {
            LAST_MASKS.put(uuid, mask);
            GodModeFeaturesNetwork.sendMaskToSelf(player, mask);
        }
    }

}
