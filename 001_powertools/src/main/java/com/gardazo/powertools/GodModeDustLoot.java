/*
 * Turns creation dust that is tossed or that spawns as an item entity into random items from the
 * creative tab display lists. Both entry points cap the roll count at MAX_ROLLS_PER_TOSS, roll
 * each dust into one pool item through rollMany, and then merge equal prizes into stacks. The pool
 * is a static cache shared by every caller. It is rebuilt when one chosen server level loads, and
 * lazily whenever it is found empty. When no prize comes out, the dust is left as it was. The pool
 * excludes the dust itself, so prize entities that join the level do not set off another
 * conversion.
 */
package com.gardazo.powertools;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * 神力尘「创造之尘」的造物实现。
 *
 * 创造之尘被丢出或作为物品实体生成时，每个尘从创造栏展示物品中随机换成一件物品，相同物品合并成堆。
 *
 * <p>造物失败时安全降级：没有候选物品时原样丢出尘；单个创造栏构建失败只跳过，
 * 其余条目继续入池。</p>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeDustLoot {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** 单次丢出的随机轮数上限。 */
    private static final int MAX_ROLLS_PER_TOSS = 64;
    private static final int ATTEMPTS_PER_ROLL = 24;

    /** 缓存的创造物品池。 */
    private static List<ItemStack> cachedItemPool = List.of();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Rebuilds only for a server level whose dimension key equals Level.f_46428_, so other
        // level loads leave the cache alone.
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_) {
            rebuildItemPool(level);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity item) onItemEntityBorn(item);
    }

    private GodModeDustLoot() {
    }

    /**
     * 玩家丢出物品时调用；若丢出的是创造之尘，则改为丢出随机生成的物品。
     *
     * @param thrower  丢出者
     * @param stack    原始丢出的物品
     * @param dropAll  Control-Q 全部丢出
     * @return 最后一个成功生成的物品实体；不是尘或未能造物时按原物品正常丢出
     */
    public static ItemEntity onToss(ServerPlayer thrower, ItemStack stack, boolean dropAll) {
        // Stacks that are not creation dust take the normal toss path unchanged.
        if (!stack.m_150930_(GodModeItems.CREATE_DUST.get()) || stack.m_41619_()) return ForgeHooks.onPlayerTossEvent(thrower, stack, dropAll);
        // Prizes are drawn only on a server level; anywhere else the original stack is tossed.
        if (!(thrower.m_9236_() instanceof ServerLevel level)) return ForgeHooks.onPlayerTossEvent(thrower, stack, dropAll);

        // 每个尘摇一次，上限 MAX_ROLLS_PER_TOSS
        int count = Math.min(Math.max(1, stack.m_41613_()), MAX_ROLLS_PER_TOSS);
        // For example, a toss of 100 dust rolls 64 times, and a count below 1 still rolls once;
        // equal results are then merged into stacks.
        List<ItemStack> prizes = mergePrizes(rollMany(level, count, thrower, thrower.m_20182_()));
        if (prizes.isEmpty()) return ForgeHooks.onPlayerTossEvent(thrower, stack, dropAll);

        // Each prize is tossed separately. The result is the last entity the toss hook produced,
        // or null if the hook produced none even though prizes existed.
        ItemEntity last = null;
        for (ItemStack s : prizes) {
            ItemEntity entity = ForgeHooks.onPlayerTossEvent(thrower, s, dropAll);
            if (entity != null) {
                last = entity;
            }
        }
        return last;
    }

    /**
     * 物品实体生成时若为创造之尘，则替换为随机生成的物品。
     */
    public static void onItemEntityBorn(ItemEntity entity) {
        // This runs for every item entity that joins a level, so it checks the level and the dust
        // type first and returns early otherwise.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        ItemStack dust = entity.m_32055_();
        if (dust.m_41619_() || !dust.m_150930_(GodModeItems.CREATE_DUST.get())) return;

        int count = Math.min(Math.max(1, dust.m_41613_()), MAX_ROLLS_PER_TOSS);
        List<ItemStack> prizes = mergePrizes(rollMany(level, count, entity, entity.m_20182_()));
        if (prizes.isEmpty()) return;
        // The first prize goes into the joining entity itself; only the remaining prizes need new
        // entities.
        entity.m_32045_(prizes.get(0));

        // 其余奖励生成为附加实体，带随机初速
        RandomSource rand = level.f_46441_;
        for (int i = 1; i < prizes.size(); i++) {
            ItemEntity extra = new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), prizes.get(i));
            // Each horizontal component subtracts 0.5 from a random value and scales the result by
            // 0.14, so it is centred on zero, and the vertical component has a base of 0.1, so the
            // extra stacks scatter instead of piling on one spot.
            extra.m_20334_(
                    (rand.m_188501_() - 0.5f) * 0.14,
                    0.1 + rand.m_188500_() * 0.1,
                    (rand.m_188501_() - 0.5f) * 0.14);
            extra.m_32060_();
            level.m_7967_(extra);
        }
    }

    // ==================================================================
    // 随机生成
    // ==================================================================

    /** 从创造物品池中随机取一件物品的副本；池为空时返回空堆。 */
    private static ItemStack rollOne(ServerLevel level, Entity thisEntity, Vec3 origin) {
        // Every roll goes through the cache check, so the first roll after an empty cache triggers
        // a rebuild.
        List<ItemStack> pool = creativeItems(level);
        if (pool.isEmpty()) return ItemStack.f_41583_;
        // Takes a random index below pool.size() and returns a copy, so a caller that changes the
        // prize never alters the cached entry.
        return pool.get(level.f_46441_.m_188503_(pool.size())).m_41777_();
    }

    private static List<ItemStack> rollMany(ServerLevel level, int count, Entity thisEntity, Vec3 origin) {
        List<ItemStack> prizes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ItemStack prize = rollOne(level, thisEntity, origin);
            // Empty results from an empty pool are skipped, so the list can be shorter than count,
            // down to empty.
            if (!prize.m_41619_()) prizes.add(prize);
        }
        return prizes;
    }

    /**
     * 把可叠加的相同物品合并成堆，直到堆叠上限。
     */
    private static List<ItemStack> mergePrizes(List<ItemStack> prizes) {
        // Each prize adds one to the first merged stack that is below its stack limit and matches
        // it; otherwise a copy of the prize starts a new stack. For example, stackable prizes A,
        // A, B, A give [A×3, B].
        List<ItemStack> merged = new ArrayList<>(prizes.size());
        for (ItemStack prize : prizes) {
            boolean joined = false;
            for (ItemStack existing : merged) {
                if (existing.m_41613_() < existing.m_41741_() && ItemStack.m_150942_(existing, prize)) {
                    existing.m_41769_(1);
                    joined = true;
                    break;
                }
            }
            if (!joined) merged.add(prize.m_41777_());
        }
        return merged;
    }

    // ==================================================================
    // 创造物品池
    // ==================================================================

    /**
     * 创造栏展示物品池。这里不枚举整个物品注册表，因此不会混入没有创造栏入口的物品。
     * 池为空时重建。
     */
    private static List<ItemStack> creativeItems(ServerLevel level) {
        List<ItemStack> pool = cachedItemPool;
        if (pool.isEmpty()) {
            pool = rebuildItemPool(level);
        }
        return pool;
    }

    /** 重建并缓存创造物品池。 */
    private static List<ItemStack> rebuildItemPool(ServerLevel level) {
        try {
            // The tab contents are built first. A failure is logged, and the method carries on
            // with whatever lists the tabs already hold.
            CreativeModeTabs.m_269226_(level.m_246046_(), false, level.m_9598_());
        } catch (RuntimeException e) {
            LOGGER.warn("NPT：部分创造栏构建失败，将使用已生成的物品列表", e);
        }

        List<ItemStack> items = new ArrayList<>();
        Set<Item> seen = new HashSet<>();
        // seen keeps only the first stack of each item across all tabs, so an item listed in
        // several tabs is not more likely to be rolled.
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) {
            try {
                for (ItemStack stack : tab.m_260957_()) {
                    // 每种物品只入池一次，且排除创造之尘本身。
                    if (!stack.m_41619_() && !stack.m_150930_(GodModeItems.CREATE_DUST.get()) && seen.add(stack.m_41720_())) {
                        items.add(stack.m_255036_(1));
                    }
                }
            } catch (RuntimeException ignored) {
                // 跳过出错的创造栏，已收集的条目保留。
            }
        }
        // If every tab failed, the pool stays empty and the next roll tries the rebuild again.
        cachedItemPool = List.copyOf(items);
        return cachedItemPool;
    }
}
