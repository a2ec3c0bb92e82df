/*
 * Server-side phasing toggle for flying players, stored as the transient state npt:phasing and
 * mirrored into the player's f_19794_ field. Requests arrive through handleToggleRequest. start
 * sets the state and the field. stop clears the state, moves the player out of any blocks with
 * escapeIfEmbedded, then clears the field and calls m_183634_. Each of start, stop and rebind ends
 * with sync, which sends the current state to that client. A check at the start of each tick and
 * revalidate end phasing once eligible fails, while login, dimension change and respawn re-apply
 * the stored state.
 */
package com.gardazo.powertools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 高级模式「幽灵模式」：正在飞行的玩家可开启穿墙（{@code noPhysics}），状态存为瞬态 {@code npt:phasing}。
 *
 * <p>不再飞行时自动关闭；关闭时若卡在方块里，会被挪到附近的空位。</p>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModePhasing {

    public static final int REQUIRED_BITS = 7;

    /**
     * Half-width of the search cube: offsets from -4 to 4 on each axis, giving 9³ - 1 = 728
     * candidate boxes.
     */
    private static final int ESCAPE_RADIUS = 4;

    private GodModePhasing() {
    }

    public static boolean isPhasing(Entity entity) {
        return entity instanceof ServerPlayer sp
                && PlayerStateStore.getTransient(sp, "npt:phasing");
    }

    /** 只有正在飞行时才能开启。 */
    public static boolean eligible(ServerPlayer sp) {
        return sp.m_150110_().f_35935_;
    }

    /** 客户端切换请求：开着则关；关着且有资格则开；否则只把当前状态同步回去。 */
    public static void handleToggleRequest(Player entity) {
        if (!(entity instanceof ServerPlayer sp)) {
            return;
        }
        if (isPhasing(sp)) {
            stop(sp);
        } else if (eligible(sp)) {
            start(sp);
        } else {
            // An ineligible request still syncs, so the client's flag is corrected even when
            // nothing changes.
            sync(sp);
        }
    }

    /** 开着却已失去资格 → 关闭。 */
    public static void revalidate(ServerPlayer sp) {
        if (isPhasing(sp) && !eligible(sp)) {
            stop(sp);
        }
    }

    /** 开启：只打开穿墙，不动位置。 */
    public static void start(ServerPlayer sp) {
        PlayerStateStore.setTransient(sp, "npt:phasing", true);
        sp.f_19794_ = true;
        sync(sp);
    }

    /**
     * 关闭：卡在方块里就先挪到附近空位，再恢复碰撞并重置摔落距离。
     */
    public static void stop(ServerPlayer sp) {
        PlayerStateStore.setTransient(sp, "npt:phasing", false);
        // The escape move runs while f_19794_ is still true; collision is restored only after the
        // move.
        escapeIfEmbedded(sp);
        sp.f_19794_ = false;
        sp.m_183634_();
        sync(sp);
    }

    public static void sync(ServerPlayer sp) {
        GodModePhasingNetwork.sendStateTo(sp, isPhasing(sp));
    }

    /**
     * 进服 / 换维度 / 重生后，按存着的状态重新设置穿墙并同步到客户端。
     */
    private static void rebind(ServerPlayer sp) {
        // Writes back the value it just read and sets f_19794_ to match, so the field and the
        // store agree after login, dimension change or respawn.
        boolean phasing = isPhasing(sp);
        PlayerStateStore.setTransient(sp, "npt:phasing", phasing);
        sp.f_19794_ = phasing;
        sync(sp);
    }

    /**
     * 碰撞箱与方块重叠时，在 {@link #ESCAPE_RADIUS} 格范围内找代价最小的空位并传送过去。
     *
     * <p>传送经 {@link GodModeInvincibility#runAllowedMove} 执行。</p>
     */
    private static void escapeIfEmbedded(ServerPlayer sp) {
        ServerLevel level = sp.m_284548_();
        AABB box = sp.m_20191_();
        // A true m_45772_ for the current box is the not-embedded case. The same test picks the
        // free candidate boxes below.
        if (level.m_45772_(box)) {
            return;
        }
        Vec3 origin = sp.m_20182_();
        Vec3 best = null;
        double bestCost = Double.MAX_VALUE;
        for (int dx = -ESCAPE_RADIUS; dx <= ESCAPE_RADIUS; dx++) {
            for (int dy = -ESCAPE_RADIUS; dy <= ESCAPE_RADIUS; dy++) {
                for (int dz = -ESCAPE_RADIUS; dz <= ESCAPE_RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    if (level.m_45772_(box.m_82386_(dx, dy, dz))) {
                        // 位移距离的平方，向下移动额外加罚——优先往上出来。
                        double cost = (double) dx * dx + (double) dy * dy + (double) dz * dz
                                + Math.max(0, -dy);
                        // Example: dy = +1 costs 1 and dy = -1 costs 2, so the upward spot wins.
                        // On a tie the first one found is kept, scanning dx, then dy, then dz from
                        // -4.
                        if (cost < bestCost) {
                            bestCost = cost;
                            best = new Vec3(origin.f_82479_ + dx, origin.f_82480_ + dy, origin.f_82481_ + dz);
                        }
                    }
                }
            }
        }
        // If no free box lies within the radius, the player stays put and stop still restores
        // collision.
        if (best != null) {
            Vec3 escape = best;
            GodModeInvincibility.runAllowedMove(() ->
                    sp.f_8906_.m_9774_(escape.f_82479_, escape.f_82480_, escape.f_82481_,
                            sp.m_146908_(), sp.m_146909_()));
        }
    }

    @SubscribeEvent
    public static void onPlayerTickPre(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        // Runs the same check as revalidate, once per player tick in the START phase.
        if (event.player instanceof ServerPlayer sp && isPhasing(sp) && !eligible(sp)) {
            stop(sp);
        }
    }

    /**
     * 穿墙期间免疫卡在墙里的窒息伤害。
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingAttackEvent event) {
        if (isPhasing(event.getEntity()) && event.getSource().m_276093_(DamageTypes.f_268612_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            rebind(sp);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            rebind(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            rebind(sp);
        }
    }
}
