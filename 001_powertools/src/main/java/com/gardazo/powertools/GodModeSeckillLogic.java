/*
 * Decides on the server when instant kills happen and applies them. A client request clears a
 * sphere around the requester. An attack event is taken over when the attacking player has the
 * mode on in PlayerStateStore or holds a forged weapon, and killFromForgedTnt is a third entry.
 * All three lead to GodModeForceKill through killOne or killInstantly. The static APPLYING flag is
 * set around each kill so attack events raised by the kill itself are ignored. LAST_TRIGGER
 * throttles sphere requests per player and is cleared at login and logout, where the mode flag is
 * also mirrored to the client.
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
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 秒杀模式服务端权威逻辑。
 *
 * <p>进入方式（任一）：
 * <ol>
 *   <li>开启秒杀或手持锻造武器的玩家直接攻击目标 -> {@link #onLivingIncomingDamage}
 *       取消原始伤害事件并消灭目标；</li>
 *   <li>空手长按右键满 100 tick -> 松开触发 {@link #handleSeckillRequest}，球形
 *       半径 64 消灭范围</li>
 * </ol>
 *
 * <p>{@link #APPLYING} 为重入守卫：消灭期间再次触发的攻击事件不会重入本处理器。
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeSeckillLogic {

    private GodModeSeckillLogic() {}

    /** 秒杀球形范围半径（米）。 */
    private static final double RADIUS = 64.0;

    /** 两次客户端发起的秒杀请求之间的最小间隔（tick）；见 {@link #handleSeckillRequest}。 */
    private static final int MIN_TRIGGER_INTERVAL = 55;

    /** UUID -> 上次成功触发秒杀的 {@code player.f_19797_}，仅作请求限流用，不持久化。 */
    private static final Map<UUID, Integer> LAST_TRIGGER = new HashMap<>();

    /** 秒杀消灭时使用的伤害类型。 */
    private static final ResourceKey<DamageType> SECKILL_DAMAGE_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_,
                    ResourceLocation.fromNamespaceAndPath("novoldpowertools", "seckill"));

    /** 重入守卫：消灭期间置 true，避免 hurt() 重复触发本处理器。 */
    private static boolean APPLYING = false;

    public static boolean isSeckillEnabled(ServerPlayer player) {
        return PlayerStateStore.getBool(player, "npt:seckill");
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A stored f_19797_ value belongs to an earlier session, so dropping it means the
            // first request after login is not throttled.
            LAST_TRIGGER.remove(player.m_20148_());
            GodModeSeckillNetwork.sendStateTo(player, isSeckillEnabled(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_TRIGGER.remove(event.getEntity().m_20148_());
    }

    // ------------------------------------------------------------------
    // 路径 1：长按右键触发范围消灭
    // ------------------------------------------------------------------

    public static void handleSeckillRequest(ServerPlayer player) {
        // Each condition rejects silently before LAST_TRIGGER is touched, so a refused request
        // does not start the cooldown.
        if (!isSeckillEnabled(player)) return;
        // Both hands must be empty on the server too; otherwise the request is ignored.
        if (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_()) return;

        // 限流：拒绝早于最小间隔的重复请求。
        Integer last = LAST_TRIGGER.get(player.m_20148_());
        int nowTicks = player.f_19797_;
        if (last != null) {
            // For example last=1000: now=1030 gives 30 and is rejected, while now=1055 gives 55
            // and passes. A negative elapsed, with the counter below the stored value, is also
            // accepted.
            int elapsed = nowTicks - last;
            if (elapsed >= 0 && elapsed < MIN_TRIGGER_INTERVAL) return;
        }
        // The time is recorded before searching, so an accepted request starts the cooldown even
        // when no target is found.
        LAST_TRIGGER.put(player.m_20148_(), nowTicks);

        Vec3 center = player.m_20182_();
        // The cube of side 128 around the player is a coarse query; inSphere then drops corners
        // outside the radius.
        AABB searchBox = new AABB(
                center.f_82479_ - RADIUS, center.f_82480_ - RADIUS, center.f_82481_ - RADIUS,
                center.f_82479_ + RADIUS, center.f_82480_ + RADIUS, center.f_82481_ + RADIUS);

        List<Entity> candidates = player.m_9236_()
                .m_6443_(Entity.class, searchBox, e -> inSphere(e, center) && isSeckillTarget(e));

        // finally clears the flag even if a kill throws; a flag left true would make
        // onLivingIncomingDamage ignore every later attack.
        APPLYING = true;
        try {
            // The loop walks an immutable copy, so it does not depend on the queried list while
            // targets are removed.
            for (Entity e : List.copyOf(candidates)) {
                killOne(player, e);
            }
        } finally {
            APPLYING = false;
        }
    }

    /**
     * 目标 AABB 是否与以 {@code center} 为球心、{@link #RADIUS} 为半径的球相交，
     * 即"最近点距离平方 <= r^2"判定。仅按包围盒会让一个仅沾边的长条
     * 也被捕获。
     */
    private static boolean inSphere(Entity e, Vec3 center) {
        AABB box = e.m_20191_();
        // Finds the box point nearest the center. For center (0,0,0) and a box spanning x 60..70
        // with y and z containing 0, the nearest point is (60,0,0) and 3600 <= 4096 passes. A box
        // starting at x 65 gives 4225 and fails.
        double cx = clamp(center.f_82479_, box.f_82288_, box.f_82291_);
        double cy = clamp(center.f_82480_, box.f_82289_, box.f_82292_);
        double cz = clamp(center.f_82481_, box.f_82290_, box.f_82293_);
        double dx = center.f_82479_ - cx;
        double dy = center.f_82480_ - cy;
        double dz = center.f_82481_ - cz;
        return dx * dx + dy * dy + dz * dz <= RADIUS * RADIUS;
    }

    private static double clamp(double v, double lo, double hi) {
        // Returns lo when v is below it, else the smaller of v and hi; lo <= hi is assumed.
        return v < lo ? lo : Math.min(v, hi);
    }

    /**
     * 判定可秒杀目标：跳过玩家（含使用者本人）与已移除实体；无生命实体
     * （盔甲架/船/矿车/拴绳结）一律接受，其余须为存活且非旁观的 {@link LivingEntity}。
     */
    private static boolean isSeckillTarget(Entity e) {
        if (e.m_213877_() || e instanceof Player) return false;
        // 无生命实体直接接受，由 killOne 强制删除。
        if (isInanimate(e)) return true;
        return e instanceof LivingEntity living && living.m_6084_() && !living.m_5833_();
    }

    /** 盔甲架、船、矿车、拴绳结等无生命实体。 */
    private static boolean isInanimate(Entity e) {
        return e instanceof ArmorStand || e instanceof Boat
                || e instanceof AbstractMinecart || e instanceof LeashFenceKnotEntity;
    }

    // ------------------------------------------------------------------
    // 路径 2：任意来源的 LivingAttackEvent 统一路由
    // ------------------------------------------------------------------

    /**
     * 服务端伤害路由点：开启秒杀或手持锻造武器的玩家攻击非玩家目标时，
     * 取消原始伤害并直接消灭目标；锻造武器每次命中消耗 1 点。
     */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingAttackEvent event) {
        // Also skips events raised while killOne, a sphere sweep or killFromForgedTnt is running.
        if (APPLYING) return;
        LivingEntity victim = event.getEntity();
        if (victim instanceof Player) return;
        // 无生命实体不检查存活状态；其余须存活、非旁观、未移除。
        boolean inanimate = isInanimate(victim);
        if (!inanimate && (!victim.m_6084_() || victim.m_5833_() || victim.m_213877_())) return;

        // Only attacks whose m_7639_ is a ServerPlayer qualify; any other source leaves the event
        // untouched.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        ItemStack forged = GodModeForged.heldForgedWeapon(player);
        boolean forgedHit = !forged.m_41619_();
        if (isSeckillEnabled(player) || forgedHit) {
            // Cancelling stops the original damage, and killOne replaces it.
            event.setCanceled(true);
            APPLYING = true;
            try {
                killOne(player, victim);
                // A forged weapon is consumed on every such hit, even when the mode alone would
                // have allowed the kill.
                if (forgedHit) {
                    GodModeForged.consume(forged, 1);
                }
            } finally {
                APPLYING = false;
            }
        }
    }

    /**
     * 锻造 TNT 爆炸结算：不经由伤害事件，直接调用 killInstantly 消灭目标；
     * 期间置位 {@link #APPLYING}，防止重入本类的伤害处理器。
     */
    public static void killFromForgedTnt(ServerPlayer player, LivingEntity victim) {
        // Unlike the attack path, only the player, alive and removed checks apply here; there is
        // no spectator check.
        if (victim instanceof Player || !victim.m_6084_() || victim.m_213877_()) return;
        APPLYING = true;
        try {
            killInstantly(player, victim);
        } finally {
            APPLYING = false;
        }
    }

    // ------------------------------------------------------------------
    // 内部消灭实现
    // ------------------------------------------------------------------

    /**
     * 单实体消灭逻辑：无生命实体走强制移除路径，生物走 {@link #killInstantly}。
     */
    private static void killOne(ServerPlayer player, Entity target) {
        // Removed targets are skipped; an entity that is neither inanimate nor a LivingEntity
        // falls through with no action.
        if (target.m_213877_()) return;
        if (isInanimate(target)) {
            // 无生命实体统一强制删除。
            GodModeForceKill.annihilate(target);
            return;
        }
        if (target instanceof LivingEntity living) killInstantly(player, living);
    }

    /**
     * 单目标秒杀：经 {@link GodModeForceKill#annihilateLiving} 消灭。
     * 有玩家时伤害来源携带 {@link #SECKILL_DAMAGE_TYPE}；无玩家时改用目标自身的
     * 原版伤害来源兜底。
     */
    private static void killInstantly(ServerPlayer player, LivingEntity target) {
        // Among the callers shown, only killFromForgedTnt can pass a null player; the kill then
        // uses the target's own m_287172_ source.
        DamageSource source = player == null
                ? target.m_269291_().m_287172_()
                : seckillSource(player);
        GodModeForceKill.annihilateLiving(target, source);
    }

    /** 构造秒杀伤害来源：优先用 {@link #SECKILL_DAMAGE_TYPE} 的注册 holder。 */
    private static DamageSource seckillSource(ServerPlayer player) {
        // Looks the type up in the level's registry; orElse(null) turns a missing entry into the
        // fallback below.
        Holder<DamageType> type = player.m_9236_().m_9598_()
                .m_255025_(Registries.f_268580_)
                .m_254902_(SECKILL_DAMAGE_TYPE)
                .orElse(null);
        if (type == null) {
            // 注册表中缺少该伤害类型时，用原版兜底。
            type = player.m_269291_().m_287172_().m_269150_();
        }
        // The player is passed as the source entity, so the kill is attributed to them.
        return new DamageSource(type, player);
    }

}
