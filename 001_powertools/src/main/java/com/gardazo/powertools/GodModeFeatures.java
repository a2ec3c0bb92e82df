/*
 * Once per server player tick, onPlayerTick applies the flight rules, then recomputes the feature
 * mask with maskOf and sends it to that player only when it differs from the last one sent. Three
 * per-player maps keyed by UUID hold the state: WAS_FLYING detects takeoff and landing,
 * FLIGHT_TICKS times armor consumption, and LAST_MASKS suppresses repeated sends. Logout clears
 * all three. Login and respawn push the mask at once through sync without touching LAST_MASKS, so
 * the next tick may send it again.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 服务端计算六项功能（飞行、隐形、无敌、掉落、秒杀、挖掘）的位掩码，变化时同步给玩家本人；
 * 同时管理神锻甲飞行的启动、定时消耗与结束。
 *
 * <p>状态来源：
 * <ul>
 *   <li>{@code npt:fly} boolean = 命令开启的飞行</li>
 *   <li>{@code npt:flight_charge} transient = 本次飞行已充能</li>
 *   <li>{@code npt:invisible} boolean / {@code npt:auto_invisible} transient = 隐形</li>
 *   <li>{@code npt:invincible} boolean = 无敌</li>
 *   <li>{@code npt:loot} / {@code npt:seckill} / {@code npt:dig} boolean = 对应功能开关</li>
 * </ul>
 *
 * <p>神锻装备提供的功能：
 * <ul>
 *   <li>无敌 ← 神锻甲全套或副手神锻盾；飞行 ← 满足起飞条件</li>
 *   <li>掉落 ← 持有神锻武器或神锻工具</li>
 *   <li>秒杀 ← 持有神锻武器</li>
 *   <li>挖掘 ← 持有神锻工具</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeFeatures {
    /**
     * Each feature owns one bit, so a mask fits in the low six bits; GodModeFeatureIndicators
     * reads these same constants.
     */
    public static final int BIT_FLY = 1;
    public static final int BIT_INVISIBLE = 1 << 1;
    public static final int BIT_INVINCIBLE = 1 << 2;
    public static final int BIT_LOOT = 1 << 3;
    public static final int BIT_SECKILL = 1 << 4;
    public static final int BIT_DIG = 1 << 5;

    /** 充能飞行时每 1200 刻（60 秒）消耗一次神锻甲。 */
    private static final int CONSUME_INTERVAL_TICKS = 1200;

    /**
     * Per-player entries are removed at logout.
     */
    private static final Map<UUID, Integer> LAST_MASKS = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_FLYING = new HashMap<>();
    /** 本次飞行累计的刻数。 */
    private static final Map<UUID, Integer> FLIGHT_TICKS = new HashMap<>();

    private GodModeFeatures() {
    }

    /**
     * Each bit is set by its stored switch or by the matching forged equipment, so a feature shows
     * as on even when its command switch is off. Flight also counts as on while the flight is
     * charged or when takeoff is possible.
     */
    public static int maskOf(ServerPlayer player) {
        int mask = 0;

        if (PlayerStateStore.getBool(player, "npt:fly")
                || PlayerStateStore.getTransient(player, "npt:flight_charge")
                || GodModeForged.canStartFlight(player)) {
            mask |= BIT_FLY;
        }
        if (PlayerStateStore.getBool(player, "npt:invisible")
                || PlayerStateStore.getTransient(player, "npt:auto_invisible")) {
            mask |= BIT_INVISIBLE;
        }
        if (PlayerStateStore.getBool(player, "npt:invincible")
                || GodModeForged.hasForgedArmorSet(player)
                || GodModeForged.hasOffhandForgedShield(player)) {
            mask |= BIT_INVINCIBLE;
        }
        if (PlayerStateStore.getBool(player, "npt:loot")
                || !GodModeForged.heldForgedWeapon(player).m_41619_()
                || !GodModeForged.heldForgedTool(player).m_41619_()) {
            mask |= BIT_LOOT;
        }
        if (PlayerStateStore.getBool(player, "npt:seckill")
                || !GodModeForged.heldForgedWeapon(player).m_41619_()) {
            mask |= BIT_SECKILL;
        }
        if (PlayerStateStore.getBool(player, "npt:dig")
                || !GodModeForged.heldForgedTool(player).m_41619_()) {
            mask |= BIT_DIG;
        }
        return mask;
    }

    public static void sync(ServerPlayer player) {
        GodModeFeaturesNetwork.sendMaskToSelf(player, maskOf(player));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        LAST_MASKS.remove(id);
        WAS_FLYING.remove(id);
        FLIGHT_TICKS.remove(id);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on a server player runs, so the rules apply once per player tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();

        Abilities abilities = player.m_150110_();
        boolean cmdFly = PlayerStateStore.getBool(player, "npt:fly");
        boolean creative = player.m_7500_();
        boolean charge = PlayerStateStore.getTransient(player, "npt:flight_charge");
        boolean canStart = GodModeForged.canStartFlight(player);

        // A player with no entry counts as not flying, so being airborne on the first tick reads
        // as a takeoff.
        boolean wasFlying = WAS_FLYING.getOrDefault(id, false);
        boolean isFlying = abilities.f_35935_;

        // ---- 飞行开始 ----
        if (!wasFlying && isFlying) {
            // Takeoff with canStart pays the startup cost, marks the flight as charged and starts
            // phasing. Without canStart, only command or creative flight may continue; otherwise
            // flying is cancelled and m_6885_ is called.
            if (canStart) {
                // 起飞时消耗一次启动代价
                GodModeForged.consumeFlightStartup(player);
                // 标记本次飞行已充能，并开始相位效果
                PlayerStateStore.setTransient(player, "npt:flight_charge", true);
                charge = true;
                GodModePhasing.start(player);
            } else if (!cmdFly && !creative) {
                abilities.f_35935_ = false;
                isFlying = false;
                player.m_6885_();
            }
        }

        // ---- 充能飞行期间定时消耗神锻甲 ----
        if (isFlying && charge) {
            // The counter starts at 1 and rises by one each charged tick. It resets to 0 on
            // reaching CONSUME_INTERVAL_TICKS, so consumption repeats every 1200 charged ticks.
            int count = FLIGHT_TICKS.merge(id, 1, Integer::sum);
            if (count >= CONSUME_INTERVAL_TICKS) {
                FLIGHT_TICKS.put(id, 0);
                GodModeForged.consumeArmorSet(player);
            }
            // 神锻甲不全时强制停飞
            if (!GodModeForged.hasForgedArmorSet(player)) {
                abilities.f_35935_ = false;
                isFlying = false;
                GodModePhasing.stop(player);
                PlayerStateStore.setTransient(player, "npt:flight_charge", false);
                charge = false;
                FLIGHT_TICKS.put(id, 0);
                player.m_6885_();
            }
        } else if (!isFlying) {
            // 未飞行时清零计时
            FLIGHT_TICKS.put(id, 0);
        }

        // ---- mayfly ----
        boolean mayfly = creative || cmdFly || charge || canStart || isFlying;
        // mayfly is recomputed every tick from all sources, including isFlying, so a player still
        // in the air keeps it. A change is written and sent only once.
        if (abilities.f_35936_ != mayfly) {
            abilities.f_35936_ = mayfly;
            player.m_6885_();
        }

        // ---- 飞行结束 ----
        if (wasFlying && !isFlying) {
            // Landing clears the charge, so the next takeoff must meet canStart and pay the
            // startup cost again. Phasing is stopped only if it is still running, since the forced
            // stop above may already have ended it.
            if (charge) {
                PlayerStateStore.setTransient(player, "npt:flight_charge", false);
            }
            if (GodModePhasing.isPhasing(player)) {
                GodModePhasing.stop(player);
            }
        }
        // Stored after the forced changes, so the next tick compares against the state this tick
        // actually left.
        WAS_FLYING.put(id, isFlying);

        int mask = maskOf(player);
        // -1 matches no real mask, whose values lie in 0 to 63, so the first tick of each session
        // always sends.
        int last = LAST_MASKS.getOrDefault(id, -1);
        if (last != mask) {
            LAST_MASKS.put(id, mask);
            GodModeFeaturesNetwork.sendMaskToSelf(player, mask);
        }
    }
}
