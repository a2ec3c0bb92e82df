/*
 * Turns creative dust into random items drawn from a pool holding one copy of every distinct item
 * shown in the creative tabs. There are two entry points: onToss, reached when a player throws
 * items, and onItemEntityBorn, run for each item entity that joins a level. Both clamp the roll
 * count to between 1 and 64, draw that many copies through rollMany and rollOne, and fold equal
 * results into stacks with mergePrizes. When nothing can be drawn, the dust is left as it is. The
 * pool is a static cache that is rebuilt when the overworld loads, and also on first use if it is
 * still empty.
 */
package com.gardazo.powertools;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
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
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.slf4j.Logger;

/**
 * 创造粉尘的掉落：扔出或以物品实体出现时，按颗数换成创造物品栏里的随机物品。
 *
 * <p>物品池直接读创造物品栏，主世界加载时建一次并缓存，已排除粉尘本身。</p>
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeDustLoot {

    private static final Logger LOGGER = LogUtils.getLogger();
    /** 一次最多按多少颗粉尘抽奖。 */
    private static final int MAX_ROLLS_PER_TOSS = 64;
    private static final int ATTEMPTS_PER_ROLL = 24;

    /** 箱子掉落表缓存所对应的注册表实例（按引用比较，重载后自然对不上）。 */
    private static Object cachedRegistryToken;
    private static List<ResourceKey<LootTable>> cachedChestTables = List.of();

    /** 创造物品栏物品池，每种物品一件，已排除粉尘。 */
    private static List<ItemStack> cachedItemPool = List.of();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Only the overworld's load rebuilds the pool, so it is not rebuilt once for every
        // dimension.
        if (event.getLevel() instanceof ServerLevel serverLevel && serverLevel.dimension() == Level.OVERWORLD) {
            rebuildItemPool(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Every item entity joining a level goes through here; anything that is not dust returns
        // early inside onItemEntityBorn.
        if (event.getEntity() instanceof ItemEntity item) onItemEntityBorn(item);
    }

    private GodModeDustLoot() {
    }

    // ---------------------------------------------------------------- 扔/拿

    /**
     * 玩家丢东西时转发到这里；不是粉尘就按原版处理，是粉尘就按颗数换成随机物品丢出。
     *
     * @return 最后一个丢出的物品实体，可能为 null
     */
    public static ItemEntity onToss(ServerPlayer thrower, ItemStack stack, boolean wholeStack) {
        // For items other than dust, the normal toss hook spawns the entity and its result is
        // returned unchanged.
        if (!stack.is(GodModeItems.CREATE_DUST.get()) || stack.isEmpty()) {
            return CommonHooks.onPlayerTossEvent(thrower, stack, wholeStack);
        }
        // Rolling needs a server level; in any other level the dust is tossed normally.
        if (!(thrower.level() instanceof ServerLevel serverLevel)) {
            return CommonHooks.onPlayerTossEvent(thrower, stack, wholeStack);
        }
        int rolls = Math.min(Math.max(1, stack.getCount()),
                MAX_ROLLS_PER_TOSS);
        List<ItemStack> rolled = rollMany(serverLevel, rolls, thrower, thrower.position());
        if (rolled.isEmpty()) {
            // An empty pool gives no prizes, so the dust itself is thrown.
            return CommonHooks.onPlayerTossEvent(thrower, stack, wholeStack);
        }
        List<ItemStack> drops = mergePrizes(rolled);
        ItemEntity thrown = null;
        // Each merged stack is thrown through the toss hook on its own. The method returns the
        // last non-null entity, or null if the hook returned null for every stack.
        for (ItemStack drop : drops) {
            ItemEntity e = CommonHooks.onPlayerTossEvent(thrower, drop, wholeStack);
            if (e != null) {
                thrown = e;
            }
        }
        return thrown;
    }

    /**
     * 服务端世界里出现粉尘物品实体时，把它换成随机物品；多出的几堆各自生成新实体。
     */
    public static void onItemEntityBorn(ItemEntity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        ItemStack stack = entity.getItem();
        // Checking isEmpty first skips cleared stacks before the dust check.
        if (stack.isEmpty() || !stack.is(GodModeItems.CREATE_DUST.get())) {
            return;
        }
        int rolls = Math.min(Math.max(1, stack.getCount()),
                MAX_ROLLS_PER_TOSS);
        List<ItemStack> rolled = rollMany(serverLevel, rolls, entity, entity.position());
        if (rolled.isEmpty()) {
            // 物品池为空：粉尘原样留在实体上。
            return;
        }
        List<ItemStack> drops = mergePrizes(rolled);
        // 第一堆放回原实体，其余另生实体。
        entity.setItem(drops.get(0));
        RandomSource random = serverLevel.random;
        for (int i = 1; i < drops.size(); i++) {
            ItemEntity extra = new ItemEntity(serverLevel, entity.getX(), entity.getY(), entity.getZ(),
                    drops.get(i));
            // Gives each extra stack a horizontal speed within ±0.07 and an upward speed of 0.1 to
            // 0.2, so the stacks scatter instead of overlapping.
            extra.setDeltaMovement((random.nextFloat() - 0.5F) * 0.14, 0.1D + random.nextDouble() * 0.1D, (random.nextFloat() - 0.5F) * 0.14);
            extra.setDefaultPickUpDelay();
            serverLevel.addFreshEntity(extra);
        }
    }

    private static ItemStack rollOne(ServerLevel serverLevel, Entity thisEntity, Vec3 pos) {
        List<ItemStack> pool = creativeItems(serverLevel);
        if (pool.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // nextInt(size) picks uniformly. The copy matters because mergePrizes and setItem later
        // work on the result, and the cached stack must stay unchanged.
        return pool.get(serverLevel.random.nextInt(pool.size())).copy();
    }

    /**
     * 抽 count 次，跳过空结果。
     */
    private static List<ItemStack> rollMany(ServerLevel serverLevel, int count, Entity thisEntity, Vec3 pos) {
        // The result holds 0 to count stacks of one item each, and it is empty only when the pool
        // is empty.
        List<ItemStack> prizes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ItemStack rolled = rollOne(serverLevel, thisEntity, pos);
            if (!rolled.isEmpty()) {
                prizes.add(rolled);
            }
        }
        return prizes;
    }

    /**
     * 把相同物品（含组件）合并成堆，每堆不超过最大堆叠数。
     */
    private static List<ItemStack> mergePrizes(List<ItemStack> rolled) {
        // First-fit merge: rolled [A, B, A], with A stackable, gives [A×2, B]. Items with a
        // maximum stack of 1 never fold, so each stays a separate stack.
        List<ItemStack> merged = new ArrayList<>(rolled.size());
        for (ItemStack prize : rolled) {
            boolean folded = false;
            for (ItemStack existing : merged) {
                if (existing.getCount() < existing.getMaxStackSize() && ItemStack.isSameItemSameComponents(existing, prize)) {
                    existing.grow(1);
                    folded = true;
                    break;
                }
            }
            if (!folded) {
                // Copying means that later grow calls change only the merged list, never the
                // rolled stacks.
                merged.add(prize.copy());
            }
        }
        return merged;
    }

    // ---------------------------------------------------------------- 物品池

    /** 取缓存的物品池 {@link #cachedItemPool}，为空时重建。 */
    private static List<ItemStack> creativeItems(ServerLevel serverLevel) {
        List<ItemStack> pool = cachedItemPool;
        // An empty pool is rebuilt on every call, so if a build finds nothing, each of up to 64
        // rolls scans the tabs again.
        if (pool.isEmpty()) {
            pool = rebuildItemPool(serverLevel);
        }
        return pool;
    }

    private static List<ItemStack> rebuildItemPool(ServerLevel serverLevel) {
        // 服务端不会自行生成创造栏内容，先按本世界的设置构建。
        CreativeModeTabs.tryRebuildTabContents(serverLevel.enabledFeatures(), false, serverLevel.registryAccess());
        List<ItemStack> pool = new ArrayList<>();
        Set<Item> added = new HashSet<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            try {
                for (ItemStack stack : tab.getDisplayItems()) {
                    // added.add returns false for an item already seen, so each item enters the
                    // pool once, as the first stack found, with count 1, even when it appears in
                    // several tabs.
                    if (!stack.isEmpty() && !stack.is(GodModeItems.CREATE_DUST.get()) && added.add(stack.getItem())) {
                        pool.add(stack.copyWithCount(1));
                    }
                }
            } catch (RuntimeException ignored) {
                // 读取某个创造栏出错时跳过该栏。
            }
        }
        // The immutable snapshot becomes the cache, and the same reference is returned.
        cachedItemPool = List.copyOf(pool);
        return cachedItemPool;
    }

    // ---------------------------------------------------------------- 工具

    private static ItemStack pickOne(List<ItemStack> pool, RandomSource random) {
        // Returns EMPTY for a null or empty pool; otherwise it picks uniformly among non-empty
        // stacks that are not dust and forces the count to 1.
        if (pool == null || pool.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // 只保留非空、非粉尘的候选。
        List<ItemStack> candidates = new ArrayList<>(pool.size());
        for (ItemStack stack : pool) {
            if (stack != null && !stack.isEmpty() && !stack.is(GodModeItems.CREATE_DUST.get())) {
                candidates.add(stack);
            }
        }
        if (candidates.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack chosen = candidates.get(random.nextInt(candidates.size())).copy();
        chosen.setCount(1);
        return chosen.isEmpty() ? ItemStack.EMPTY : chosen;
    }

    // 扫描所有箱子类掉落表，按注册表实例缓存；扫描失败或结果为空时不缓存。
    private static List<ResourceKey<LootTable>> chestTables(MinecraftServer server) {
        ReloadableServerRegistries.Holder registries = server.reloadableRegistries();
        // After a reload the server supplies a different holder object, so this identity check
        // fails and the tables are scanned again.
        if (registries == cachedRegistryToken) {
            return cachedChestTables;
        }
        List<ResourceKey<LootTable>> tables = new ArrayList<>();
        try {
            for (ResourceLocation location : registries.getKeys(Registries.LOOT_TABLE)) {
                ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, location);
                LootTable table = registries.getLootTable(key);
                // Keeps only non-empty tables whose parameter set is CHEST.
                if (table != null && table != LootTable.EMPTY && table.getParamSet() == LootContextParamSets.CHEST) {
                    tables.add(key);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.warn("[Acme God Mode] 扫描箱子掉落表失败，本次扔粉尘按原版处理", e);
            // Clears any tables found before the exception, so a partial list is never cached.
            tables.clear();
        }
        if (!tables.isEmpty()) {
            cachedRegistryToken = registries;
            cachedChestTables = List.copyOf(tables);
        } else {
            // Clearing the token makes every call rescan until a scan finds at least one table.
            cachedRegistryToken = null;
            cachedChestTables = List.of();
        }
        return cachedChestTables;
    }
}
