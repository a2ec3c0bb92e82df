/*
 * When a server player with loot-all enabled kills a non-player mob, onLivingDrops reruns the
 * victim's loot table and adds one item entity for each item type that the native drops lack.
 * collectPossibleDrops gets the possible drops in one of two ways. It first serialises the table
 * with the loot Gson and rewrites it through guaranteeEveryEntry, flattenEntries and
 * neverZeroCount, so that every leaf entry sits alone in a one-roll pool, then generates that
 * table EXPANDED_PASSES times. If the rewrite fails or yields no pools, sampleUntilStalled rolls
 * the original table instead. All generation goes through generateOnce, which turns a single
 * failure into an empty list, and when the killer shares the victim's level both native and added
 * drops are moved to the killer's feet.
 */
package com.gardazo.powertools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootDataId;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * 最强模式特性「全掉落合集」。
 *
 * <p>玩家开着 {@code npt:loot}，或手持锻造武器 / 锻造工具击杀非玩家生物时，按该生物的掉落表把
 * 所有可能掉落的物品补齐：原生掉落里已有的物品种类不重复添加。击杀者与死者在同一世界时，
 * 掉落物会被放到击杀者脚下。</p>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeLootDrops {

    /**
     * Writes only debug-level messages, for loot computations that were skipped or that fell back
     * to sampling.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** 展开后的保底表生成几轮。 */
    private static final int EXPANDED_PASSES = 3;
    /** 抽样掉落表的轮数硬顶，杜绝卡死。 */
    private static final int SAMPLE_PASSES = 4096;
    /** 走抽样时：连续这么多轮不见"新"掉落就停——即"追加到不再有新东西出现为止"。 */
    private static final int SAMPLE_STALL_PASSES = 200;

    private GodModeLootDrops() {
    }

    /**
     * 「全掉落合集」是否对该实体生效：服务端玩家开着 {@code npt:loot}，或手持锻造武器 / 锻造工具。
     */
    public static boolean isLootAllEnabled(Entity entity) {
        // A null or non-player entity fails the instanceof test, so onLivingDrops can pass the
        // damage source's entity straight in and cast it afterwards. The flag is read first;
        // either held forged stack counts when its m_41619_ returns false.
        return entity instanceof ServerPlayer sp
                && (PlayerStateStore.getBool(sp, "npt:loot")
                || !GodModeForged.heldForgedWeapon(sp).m_41619_()
                || !GodModeForged.heldForgedTool(sp).m_41619_());
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Player victims are left alone, so their drops are never expanded or moved.
        if (victim instanceof ServerPlayer) {
            return;
        }
        // 只在服务端结算掉落。
        if (!(victim.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The entity tested is the one the damage source's m_7639_ returns; a null or any
        // non-ServerPlayer fails isLootAllEnabled, which is why the cast below cannot fail.
        Entity killer = event.getSource().m_7639_();
        if (!isLootAllEnabled(killer)) {
            return;
        }
        ServerPlayer player = (ServerPlayer) killer;

        // 只靠锻造工具开启时，每次击杀消耗该工具。
        if (!PlayerStateStore.getBool(player, "npt:loot") && GodModeForged.heldForgedWeapon(player).m_41619_()) {
            ItemStack tool = GodModeForged.heldForgedTool(player);
            if (!tool.m_41619_()) {
                GodModeForged.consume(tool, 1);
            }
        }

        Collection<ItemEntity> drops = event.getDrops();
        // 击杀者与死者同一世界时，把掉落物都挪到击杀者脚下。
        boolean magnetize = player.m_9236_() == level && drops != null;
        if (magnetize) {
            for (ItemEntity drop : drops) {
                if (drop != null) {
                    placeAtPlayersFeet(player, drop);
                }
            }
        }

        // A victim without a loot table id gets only the moving done above.
        ResourceLocation lootTableRL = victim.m_5743_();
        if (lootTableRL == null) {
            return;
        }
        List<ItemStack> possibleDrops;
        // Errors in building the params or in fetching, expanding or generating the table abort
        // only the extra drops. This includes a StackOverflowError from deep recursion in
        // flattenEntries, which tryBuildGuaranteedTable does not catch. The native drops have
        // already been moved and stay as they are.
        try {
            possibleDrops = collectPossibleDrops(level, lootTableRL, buildLootParams(level, victim, player, event));
        } catch (RuntimeException | StackOverflowError e) {
            LOGGER.debug("[Gardazo's God Mode] {} 的全掉落计算失败，已跳过", lootTableRL, e);
            return;
        }
        if (possibleDrops.isEmpty()) {
            return;
        }
        if (drops == null) {
            return;
        }

        // 原生掉落里已有的物品种类不再追加。
        Set<Item> alreadyDropped = new HashSet<>();
        for (ItemEntity drop : drops) {
            if (drop != null) {
                alreadyDropped.add(drop.m_32055_().m_41720_());
            }
        }
        // A false result from add works as the duplicate test, so within possibleDrops only the
        // first stack of each item type becomes an entity. Example: the native drops hold one
        // bone, and three passes yield bones three times and arrows three times; only the first
        // arrow stack is added.
        for (ItemStack stack : possibleDrops) {
            if (!stack.m_41619_() && alreadyDropped.add(stack.m_41720_())) {
                ItemEntity added = createItemEntity(level, victim, stack);
                if (magnetize) {
                    placeAtPlayersFeet(player, added);
                }
                drops.add(added);
            }
        }
    }

    /** 把掉落物放到玩家脚边（水平方向少量随机偏移），速度清零并可立即拾取。 */
    private static void placeAtPlayersFeet(ServerPlayer player, ItemEntity drop) {
        // Each horizontal offset is (r - 0.5) * 0.8 for a value r from the level random. For r =
        // 0.75 that is 0.2 blocks. The item is placed 0.35 above the player's Y.
        RandomSource random = player.m_9236_().m_213780_();
        double offsetX = (random.m_188500_() - 0.5) * 0.8;
        double offsetZ = (random.m_188500_() - 0.5) * 0.8;
        drop.m_6034_(player.m_20185_() + offsetX, player.m_20186_() + 0.35, player.m_20189_() + offsetZ);
        drop.m_20256_(Vec3.f_82478_);
        // 清零拾取冷却，玩家可立即捡起。
        drop.m_32010_(0);
    }

    /**
     * 从死者的掉落表算出所有可能掉落。
     *
     * <p>能展开成保底表就用它；展不开的才退到多次抽样。</p>
     */
    private static List<ItemStack> collectPossibleDrops(ServerLevel level, ResourceLocation lootTableRL,
                                                        LootParams params) {
        // The table is fetched through the server's loot data by a LootDataId of type f_278413_
        // and the victim's id.
        LootTable original = level.m_7654_().m_278653_()
                .m_278667_(new LootDataId<>(LootDataType.f_278413_, lootTableRL));
        // tryBuildGuaranteedTable returns null on every failure, so a null here is the only signal
        // to sample the unmodified table instead.
        LootTable guaranteed = tryBuildGuaranteedTable(level, original);
        RandomSource random = level.m_213780_();
        // 有保底表 → 生成几轮；展不开才走抽样兜底。
        return guaranteed != null
                ? generateTimes(guaranteed, params, random, EXPANDED_PASSES)
                : sampleUntilStalled(original, params, random, lootTableRL);
    }

    /** 把同一张表生成 {@code passes} 次，结果合并返回。 */
    private static List<ItemStack> generateTimes(LootTable table, LootParams params, RandomSource random, int passes) {
        // Nothing is deduplicated here; onLivingDrops filters repeated item types. For a table
        // expanded to five pools, three passes concatenate three generated lists.
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < passes; i++) {
            result.addAll(generateOnce(table, params, random));
        }
        return result;
    }

    /**
     * 反复抽样，直到连续多轮不再出现新的物品种类为止。
     *
     * <p>只收出现了新物品种类的那几轮结果。</p>
     */
    private static List<ItemStack> sampleUntilStalled(LootTable table, LootParams params, RandomSource random,
                                                      ResourceLocation lootTableRL) {
        // result collects only the passes that brought a new item type; seen holds every non-empty
        // item type met so far.
        List<ItemStack> result = new ArrayList<>();
        Set<Item> seen = new HashSet<>();
        int stalled = 0;
        int passes = 0;
        // Starts true so that the first pass always runs. After that it stays false only while no
        // non-empty stack has been seen.
        boolean gotAnything = true;
        // 连续 SAMPLE_STALL_PASSES 轮无新掉落就停；总轮数不超过 SAMPLE_PASSES；一直什么都没掉则最多 16 轮。
        while (stalled < SAMPLE_STALL_PASSES && passes < SAMPLE_PASSES && (gotAnything || passes < 16)) {
            passes++;
            List<ItemStack> drawn = generateOnce(table, params, random);
            boolean foundNew = false;
            for (ItemStack stack : drawn) {
                if (stack.m_41619_()) {
                    continue;
                }
                if (seen.add(stack.m_41720_())) {
                    foundNew = true;
                }
            }
            gotAnything = !seen.isEmpty();
            if (foundNew) {
                stalled = 0;
                // The whole pass is kept, including stacks of types already seen; onLivingDrops
                // discards those later by item type.
                result.addAll(drawn);
            } else {
                stalled++;
            }
        }
        LOGGER.debug("[Gardazo's God Mode] {} 走抽样兜底：{} 轮，见到 {} 种掉落", lootTableRL, passes, seen.size());
        return result;
    }

    /**
     * Every call draws a new second argument for m_287214_ from the shared random, so repeated
     * passes over one table can differ. On failure it returns the immutable List.of(), which
     * callers only read or addAll from.
     */
    private static List<ItemStack> generateOnce(LootTable table, LootParams params, RandomSource random) {
        try {
            return table.m_287214_(params, random.m_188505_());
        } catch (RuntimeException | StackOverflowError e) {
            // 单次生成出错只作废这一遍，不中断整个结算。
            LOGGER.debug("[Gardazo's God Mode] 生成一次掉落失败，本遍作废", e);
            return List.of();
        }
    }

    /**
     * 把掉落表序列化成 JSON 后展开为保底表：每个叶条目单占一池、各掷一次，再解析回 {@link LootTable}。
     *
     * <p>展开失败或展开后没有池时返回 {@code null}。</p>
     */
    private static LootTable tryBuildGuaranteedTable(ServerLevel level, LootTable original) {
        // Uses the loot table type's own Gson from m_278857_ for both directions, so the rewritten
        // JSON is parsed by the same rules that produced it.
        try {
            Gson gson = LootDataType.f_278413_.m_278857_();
            JsonElement tree = gson.toJsonTree(original);
            if (tree == null || !tree.isJsonObject()) {
                return null;
            }
            JsonObject newRoot = guaranteeEveryEntry(tree.getAsJsonObject());
            JsonArray pools = newRoot.getAsJsonArray("pools");
            // A table with no pools, or whose pools all lack an entries array, ends up with zero
            // new pools and goes to sampling instead.
            if (pools == null || pools.isEmpty()) {
                return null;
            }
            LootTable table = gson.fromJson(newRoot, LootTable.class);
            // 沿用原表的 ID。
            table.setLootTableId(original.getLootTableId());
            return table;
        } catch (RuntimeException e) {
            LOGGER.debug("[Gardazo's God Mode] 展开掉落表失败，改用多次抽样", e);
            return null;
        }
    }

    /**
     * 生成展开后的表 JSON：保留 {@code type}，每个池里的每个叶条目变成一个 rolls=1、bonus_rolls=0 的独立池，
     * 池级函数复制到每个新池上（数量类函数先抬到不低于 1）。
     */
    private static JsonObject guaranteeEveryEntry(JsonObject table) {
        // Only type and pools carry over to the new root; every other top-level field of the
        // serialised table is left out.
        JsonObject newRoot = new JsonObject();
        JsonElement type = table.get("type");
        if (type != null && type.isJsonPrimitive()) {
            newRoot.add("type", type);
        }
        JsonArray newPools = new JsonArray();
        JsonArray pools = table.getAsJsonArray("pools");
        if (pools != null) {
            for (JsonElement poolEl : pools) {
                if (!poolEl.isJsonObject()) {
                    continue;
                }
                JsonObject pool = poolEl.getAsJsonObject();
                // Normalised once per source pool, then deep-copied into each new pool so that no
                // two pools share a JsonArray.
                JsonArray poolFunctions = neverZeroCount(pool.getAsJsonArray("functions"));
                JsonArray entries = pool.getAsJsonArray("entries");
                if (entries == null) {
                    continue;
                }
                for (JsonElement leaf : flattenEntries(entries)) {
                    // The source pool's rolls, bonus_rolls and conditions are never copied.
                    // Example: a pool rolling once among three weighted entries becomes three
                    // pools that each roll once, so all three leaves generate on every pass.
                    JsonObject newPool = new JsonObject();
                    newPool.addProperty("rolls", 1.0f);
                    newPool.addProperty("bonus_rolls", 0.0f);
                    if (poolFunctions != null && !poolFunctions.isEmpty()) {
                        newPool.add("functions", poolFunctions.deepCopy());
                    }
                    JsonArray entryArray = new JsonArray();
                    entryArray.add(leaf);
                    newPool.add("entries", entryArray);
                    newPools.add(newPool);
                }
            }
        }
        newRoot.add("pools", newPools);
        return newRoot;
    }

    /**
     * 递归把 entries 摊平为一串"叶条目"（带子 entries 的复合项往深处展开）。
     * 每个条目去掉 conditions / weight / quality，让它必定入选。
     */
    private static List<JsonElement> flattenEntries(JsonArray entries) {
        // Non-object entries pass through unchanged as leaves.
        List<JsonElement> leaves = new ArrayList<>();
        for (JsonElement entry : entries) {
            if (!entry.isJsonObject()) {
                leaves.add(entry);
                continue;
            }
            // Works on a deep copy so the serialised tree is not altered. With weight and
            // conditions removed, a leaf alone in its one-roll pool has no sibling to lose to and
            // no entry condition to fail.
            JsonObject obj = entry.getAsJsonObject().deepCopy();
            obj.remove("conditions");
            obj.remove("weight");
            obj.remove("quality");
            JsonArray entryFunctions = neverZeroCount(obj.getAsJsonArray("functions"));
            // Any object that has an entries array is treated as a composite, whatever its type.
            // The composite itself is dropped and only its flattened leaves are kept.
            JsonArray children = obj.getAsJsonArray("entries");
            if (children != null) {
                obj.remove("entries");
                if (entryFunctions != null && !entryFunctions.isEmpty()) {
                    // 复合项上的函数按先父后子的顺序套到每个叶条目上。
                    for (JsonElement grandchild : flattenEntries(children)) {
                        if (grandchild.isJsonObject()) {
                            JsonObject gObj = grandchild.getAsJsonObject();
                            // Example: parent functions [A] and a leaf's own [B] give the leaf [A,
                            // B]. With nested composites, each level puts its functions in front,
                            // so the outermost run first.
                            JsonArray merged = entryFunctions.deepCopy();
                            JsonArray own = gObj.getAsJsonArray("functions");
                            if (own != null) {
                                // The leaf's own list was already normalised by the recursive call
                                // that produced it.
                                merged.addAll(own);
                            }
                            gObj.add("functions", merged);
                        }
                        leaves.add(grandchild);
                    }
                } else {
                    // Without parent functions, the children's leaves are taken as flattened.
                    leaves.addAll(flattenEntries(children));
                }
            } else {
                if (entryFunctions != null && !entryFunctions.isEmpty()) {
                    // The normalised copy replaces the leaf's original functions.
                    obj.add("functions", entryFunctions);
                }
                leaves.add(obj);
            }
        }
        return leaves;
    }

    /**
     * 把 {@code set_count} 函数的目标数量抬成不低于 1，免得展开后的条目掷出 0 件。
     * 显式 {@code add: true} 的 set_count 是增量，原样留。
     * 数量为数值时直接抬；为对象时把其中的 min / max / value 字段各抬到 ≥1。
     */
    private static JsonArray neverZeroCount(JsonArray functions) {
        // Returns a changed deep copy, or null for null input, so that callers can test for
        // absence.
        if (functions == null) {
            return null;
        }
        JsonArray out = functions.deepCopy();
        for (JsonElement el : out) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject fn = el.getAsJsonObject();
            // Skips functions other than set_count, and set_count with add true. An add value that
            // is not a boolean reads as false, so that count is raised.
            if (!isSetCount(fn) || readBoolean(fn, "add")) {
                continue;
            }
            JsonElement count = fn.get("count");
            if (count == null) {
                continue;
            }
            // Example: count 0 becomes 1.0; count {min: 0, max: 3} becomes {min: 1.0, max: 3}.
            // Fields that are not plain numbers, including nested providers, are left untouched.
            if (isNumber(count)) {
                raiseToOne(fn, "count");
            } else if (count.isJsonObject()) {
                JsonObject provider = count.getAsJsonObject();
                raiseToOne(provider, "min");
                raiseToOne(provider, "max");
                raiseToOne(provider, "value");
            }
        }
        return out;
    }

    private static void raiseToOne(JsonObject obj, String key) {
        JsonElement v = obj.get(key);
        // A missing or non-numeric key stays as it is; 0.5 becomes 1.0 and 2 stays 2.
        if (isNumber(v) && v.getAsFloat() < 1.0f) {
            obj.addProperty(key, 1.0f);
        }
    }

    private static boolean isNumber(JsonElement el) {
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber();
    }

    private static boolean isBoolean(JsonElement el) {
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isBoolean();
    }

    private static boolean isSetCount(JsonObject fn) {
        JsonElement id = fn.get("function");
        if (id == null || !id.isJsonPrimitive()) {
            return false;
        }
        String path = id.getAsString();
        // Matches only the bare id and the minecraft-namespaced id.
        return path.equals("set_count") || path.equals("minecraft:set_count");
    }

    private static boolean readBoolean(JsonObject fn, String key) {
        JsonElement el = fn.get(key);
        // An absent or non-boolean value reads as false.
        return isBoolean(el) && el.getAsBoolean();
    }

    /**
     * 按实体死亡的参数集构造 {@link LootParams}；最近被玩家击中时再带上
     * {@link LootContextParams#f_81456_} 与击杀者的幸运值。
     */
    private static LootParams buildLootParams(ServerLevel level, LivingEntity victim, ServerPlayer killer,
                                              LivingDropsEvent event) {
        // Built once per kill and shared by every generation pass, so all passes see the same
        // victim, position, damage source and killer.
        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, victim)
                .m_287286_(LootContextParams.f_81460_, victim.m_20182_())
                .m_287286_(LootContextParams.f_81457_, event.getSource())
                .m_287289_(LootContextParams.f_81458_, killer)
                .m_287289_(LootContextParams.f_81459_, event.getSource().m_7640_());
        // The killer goes in under f_81456_ and its m_36336_ value is applied only when the event
        // reports a recent hit; otherwise neither is set.
        if (event.isRecentlyHit()) {
            builder.m_287286_(LootContextParams.f_81456_, killer);
            builder.m_287239_(killer.m_36336_());
        }
        return builder.m_287235_(LootContextParamSets.f_81415_);
    }

    private static ItemEntity createItemEntity(ServerLevel level, LivingEntity victim, ItemStack stack) {
        // Copies the stack so the stacks in possibleDrops stay unchanged. Example: 80 of an item
        // whose maximum stack is 64 becomes a single entity of 64; the extra 16 are not spawned.
        ItemStack copy = stack.m_41777_();
        // 数量不超过该物品的最大堆叠。
        if (copy.m_41613_() > copy.m_41741_()) {
            copy.m_41764_(copy.m_41741_());
        }
        RandomSource random = level.m_213780_();
        // Spawned 0.1 above the victim with a small random velocity: (r - 0.5) * 0.2 horizontally
        // and r * 0.2 + 0.1 upward. When magnetize is on, placeAtPlayersFeet then overwrites the
        // position and velocity.
        ItemEntity itemEntity = new ItemEntity(level, victim.m_20185_(),
                victim.m_20186_() + 0.1, victim.m_20189_(), copy);
        itemEntity.m_20334_((random.m_188500_() - 0.5) * 0.2, random.m_188500_() * 0.2 + 0.1,
                (random.m_188500_() - 0.5) * 0.2);
        // 默认拾取延迟。
        itemEntity.m_32060_();
        return itemEntity;
    }
}
