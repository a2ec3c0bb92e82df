/*
 * On each non-player mob death credited to a server player with loot-all active, this code adds to
 * the event's drop list one stack of every item the mob's loot table could yield that the mob did
 * not already drop. onLivingDrops builds the loot parameters. collectPossibleDrops first tries to
 * re-encode the table as JSON, rewrite it so each leaf entry has its own single-roll pool with
 * conditions, weights and zero counts removed, and roll that table three times. If the rewrite
 * fails, it samples the original table until new item types stop appearing. When killer and victim
 * share a level, both the vanilla drops and the added stacks are moved to the killer's feet. A
 * failure while generating skips only the extra drops.
 */
package com.gardazo.powertools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.slf4j.Logger;

/**
 * Loot-all: with the {@code LOOT} flag or a forged weapon or tool held, a player's
 * kills drop every item their loot table can yield, placed at the player's feet.
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeLootDrops {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Number of passes rolled over the guaranteed table. */
    private static final int EXPANDED_PASSES = 3;

    /** Upper bound on passes when sampling the original table. */
    private static final int SAMPLE_PASSES = 4096;

    /** Sampling stops after this many consecutive passes with no new drop. */
    private static final int SAMPLE_STALL_PASSES = 200;

    private GodModeLootDrops() {
    }

    /**
     * Returns true only for a server-side player who has the LOOT attachment set to true or holds
     * a forged weapon or tool. A null or non-player entity yields false, which is how
     * onLivingDrops ignores environmental kills and mob-on-mob kills.
     */
    public static boolean isLootAllEnabled(Entity entity) {
        return entity instanceof ServerPlayer player
                && (Boolean.TRUE.equals(player.getData(GardazoPowerTools.LOOT.get()))
                        || !GodModeForged.heldForgedWeapon(player).isEmpty()
                        || !GodModeForged.heldForgedTool(player).isEmpty());
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Player deaths keep their normal drops.
        if (victim instanceof ServerPlayer) {
            return;
        }
        // Loot tables and item entities need the server level, so a non-server level stops here.
        if (!(victim.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        if (!isLootAllEnabled(sourceEntity)) {
            return;
        }
        // The cast cannot fail, because isLootAllEnabled returns true only for a ServerPlayer.
        ServerPlayer player = (ServerPlayer) sourceEntity;

        // Without the LOOT flag or a forged weapon, the held forged tool pays one use per kill.
        if (!Boolean.TRUE.equals(player.getData(GardazoPowerTools.LOOT.get()))
                && GodModeForged.heldForgedWeapon(player).isEmpty()) {
            ItemStack liveTool = GodModeForged.heldForgedTool(player);
            if (!liveTool.isEmpty()) {
                GodModeForged.consume(liveTool, 1);
            }
        }

        Collection<ItemEntity> drops = event.getDrops();
        // collectToPlayer is false when the killer is in a different level from the victim, and
        // the drops then stay where the mob died. A null drop collection also disables it, and the
        // method later ends before any extras are added.
        boolean collectToPlayer = player.level() == serverLevel && drops != null;
        if (collectToPlayer) {
            for (ItemEntity item : drops) {
                if (item != null) {
                    // Vanilla drops are relocated as well, not only the extra ones.
                    placeAtPlayersFeet(player, item);
                }
            }
        }

        // A null key means the mob has no loot table, so only the relocation above happens.
        ResourceKey<LootTable> lootTableKey = victim.getLootTable();
        if (lootTableKey == null) {
            return;
        }

        List<ItemStack> possibleDrops;
        try {
            // buildLootParams runs inside the try, so a failure while assembling parameters is
            // caught the same way as a failing table.
            possibleDrops = collectPossibleDrops(
                    serverLevel,
                    lootTableKey,
                    buildLootParams(serverLevel, victim, player, event)
            );
        } catch (RuntimeException | StackOverflowError e) {
            // Broken or self-referencing tables can throw or overflow; skip the extra drops for this kill.
            LOGGER.debug("[Brindle's God Mode] {} 的全掉落计算失败，已跳过", lootTableKey.location(), e);
            return;
        }
        if (possibleDrops.isEmpty()) {
            return;
        }

        // Without a drop collection there is nowhere to add the extras.
        if (drops == null) {
            return;
        }

        // Skip items the mob already dropped.
        Set<Item> alreadyDropped = new HashSet<>();
        // Matching is by item type only, so a vanilla drop of an item blocks every extra stack of
        // that item, whatever its count or components.
        for (ItemEntity item : drops) {
            if (item != null) {
                alreadyDropped.add(item.getItem().getItem());
            }
        }

        for (ItemStack stack : possibleDrops) {
            // add also returns false for a later stack of an item already taken from
            // possibleDrops. Each item type is therefore added at most once, however many passes
            // produced it. For example, three passes that each yield bones add a single bone
            // stack.
            if (stack.isEmpty() || !alreadyDropped.add(stack.getItem())) {
                continue;
            }
            // The entity is created at the victim and only moved to the player when
            // collectToPlayer holds.
            ItemEntity itemEntity = createItemEntity(serverLevel, victim, stack);
            if (collectToPlayer) {
                placeAtPlayersFeet(player, itemEntity);
            }
            // Adding to the event's collection means it is spawned together with the rest of the
            // event's drops.
            drops.add(itemEntity);
        }
    }

    /**
     * Scatters the item up to 0.4 blocks either side of the player on X and Z and 0.35 above their
     * feet. It clears motion and sets pickup delay to zero so the player collects it at once. For
     * example, nextDouble 0.9 gives dx = (0.9 - 0.5) * 0.8 = 0.32.
     */
    private static void placeAtPlayersFeet(ServerPlayer player, ItemEntity item) {
        RandomSource random = player.level().getRandom();
        double dx = (random.nextDouble() - 0.5) * 0.8;
        double dz = (random.nextDouble() - 0.5) * 0.8;
        item.setPos(player.getX() + dx, player.getY() + 0.35, player.getZ() + dz);
        item.setDeltaMovement(Vec3.ZERO);
        item.setPickUpDelay(0);
    }

    private static List<ItemStack> collectPossibleDrops(ServerLevel level, ResourceKey<LootTable> key,
                                                        LootParams params) {
        // Both paths read the table from the reloadable registries.
        LootTable original = level.getServer().reloadableRegistries().getLootTable(key);
        // A null result means the codec rewrite could not produce a usable table, which selects
        // sampling.
        LootTable guaranteed = tryBuildGuaranteedTable(level, original);
        RandomSource random = level.getRandom();
        // Roll the guaranteed table a fixed number of passes; otherwise sample the original.
        return guaranteed != null
                ? generateTimes(guaranteed, params, random, EXPANDED_PASSES)
                : sampleUntilStalled(original, params, random, key);
    }

    /**
     * Concatenates the given number of independent rolls and keeps duplicates; onLivingDrops later
     * collapses them by item type.
     */
    private static List<ItemStack> generateTimes(LootTable table, LootParams params,
                                                 RandomSource random, int passes) {
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < passes; i++) {
            result.addAll(generateOnce(table, params, random));
        }
        return result;
    }

    /**
     * Draw repeatedly and keep every pass that yields an item not seen before,
     * stopping once enough consecutive draws contribute nothing new.
     */
    private static List<ItemStack> sampleUntilStalled(LootTable table, LootParams params,
                                                      RandomSource random, ResourceKey<LootTable> key) {
        List<ItemStack> result = new ArrayList<>();
        Set<Item> seen = new HashSet<>();
        int stalled = 0;
        int passes = 0;
        // A table that has yielded nothing yet gets only 16 passes.
        boolean nothingYet = true;
        // The loop ends at whichever comes first: 200 consecutive passes with no new item type,
        // 4096 passes in total, or 16 passes that have all produced nothing. For example, a table
        // whose drops are all found by pass 5 stops after pass 205.
        while (stalled < SAMPLE_STALL_PASSES && passes < SAMPLE_PASSES
                && (!nothingYet || passes < 16)) {
            passes++;
            List<ItemStack> generated = generateOnce(table, params, random);
            boolean fresh = false;
            for (ItemStack stack : generated) {
                if (!stack.isEmpty() && seen.add(stack.getItem())) {
                    fresh = true;
                }
            }
            // This is recomputed every pass, so once anything has been seen the 16-pass cap no
            // longer applies.
            nothingYet = seen.isEmpty();
            if (fresh) {
                stalled = 0;
                // Once a pass contributes any new type, the whole pass is kept, including items
                // already seen. A pass with nothing new is discarded entirely.
                result.addAll(generated);
            } else {
                stalled++;
            }
        }
        LOGGER.debug("[Brindle's God Mode] {} 走抽样兜底：{} 轮，见到 {} 种掉落",
                key.location(), passes, seen.size());
        return result;
    }

    /**
     * Each call draws a fresh seed from the level random, so passes differ. A failing pass yields
     * an empty list: sampleUntilStalled counts it as a stall, and generateTimes adds nothing for
     * it.
     */
    private static List<ItemStack> generateOnce(LootTable table, LootParams params, RandomSource random) {
        try {
            return table.getRandomItems(params, random.nextLong());
        } catch (RuntimeException | StackOverflowError e) {
            LOGGER.debug("[Brindle's God Mode] 生成一次掉落失败，本遍作废", e);
            return List.of();
        }
    }

    /** Re-encodes the table so every entry gets its own single-roll pool; null when that is not possible. */
    private static LootTable tryBuildGuaranteedTable(ServerLevel level, LootTable original) {
        try {
            // RegistryOps lets the codec encode and decode registry references, such as item ids,
            // against this level's registries.
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
            JsonElement encoded = LootTable.DIRECT_CODEC
                    .encodeStart(ops, original)
                    .result()
                    .orElse(null);
            // A failed encode gives an empty result, which becomes null here.
            if (encoded == null || !encoded.isJsonObject()) {
                return null;
            }

            JsonObject rewritten = guaranteeEveryEntry(encoded.getAsJsonObject());
            // An empty pools array means no pool had usable entries, so there is nothing to
            // guarantee and sampling takes over.
            if (rewritten.getAsJsonArray("pools").isEmpty()) {
                return null;
            }

            // A parse failure also yields null and falls back to sampling.
            return LootTable.DIRECT_CODEC
                    .parse(ops, rewritten)
                    .result()
                    .orElse(null);
        } catch (RuntimeException e) {
            LOGGER.debug("[Brindle's God Mode] 展开掉落表失败，改用多次抽样", e);
            return null;
        }
    }

    /**
     * Rebuilds the table JSON keeping only the type and the pools. Each pool's entries are
     * flattened, and every leaf becomes its own pool with exactly one roll and no bonus rolls.
     * Each new pool carries a copy of its source pool's functions with set_count floors raised.
     * Pool conditions and other keys are not copied. For example, a one-roll pool with two
     * weighted entries becomes two pools, so both items drop.
     */
    private static JsonObject guaranteeEveryEntry(JsonObject table) {
        JsonObject out = new JsonObject();
        JsonElement type = table.get("type");
        if (type != null && type.isJsonPrimitive()) {
            out.add("type", type);
        }

        JsonArray outPools = new JsonArray();
        JsonArray pools = table.getAsJsonArray("pools");
        // A table with no pools array yields an empty pools list, which tryBuildGuaranteedTable
        // treats as unusable.
        if (pools == null) {
            out.add("pools", outPools);
            return out;
        }

        for (JsonElement poolElement : pools) {
            if (!poolElement.isJsonObject()) {
                continue;
            }
            JsonObject pool = poolElement.getAsJsonObject();
            // Pool functions are prepared before the entries check; a pool without entries is
            // skipped below either way.
            JsonArray poolFunctions = neverZeroCount(pool.getAsJsonArray("functions"));
            JsonArray entries = pool.getAsJsonArray("entries");
            if (entries == null) {
                continue;
            }

            for (JsonElement entry : flattenEntries(entries)) {
                JsonObject singleEntryPool = new JsonObject();
                singleEntryPool.addProperty("rolls", 1.0f);
                singleEntryPool.addProperty("bonus_rolls", 0.0f);
                if (poolFunctions != null && !poolFunctions.isEmpty()) {
                    // Each new pool gets its own deep copy rather than sharing one JSON node
                    // across several pools.
                    singleEntryPool.add("functions", poolFunctions.deepCopy());
                }
                JsonArray only = new JsonArray();
                only.add(entry);
                singleEntryPool.add("entries", only);
                outPools.add(singleEntryPool);
            }
        }

        out.add("pools", outPools);
        return out;
    }

    /**
     * Flattens composite entries into their leaves, stripping conditions, weight and
     * quality so every leaf can drop; a composite's own functions are prepended to
     * each leaf's functions.
     */
    private static List<JsonElement> flattenEntries(JsonArray entries) {
        List<JsonElement> leaves = new ArrayList<>();
        for (JsonElement element : entries) {
            if (!element.isJsonObject()) {
                // Non-object elements pass through unchanged and are left for the codec to accept
                // or reject when parsing.
                leaves.add(element);
                continue;
            }
            // Removals work on a deep copy, so the encoded source table is not altered.
            JsonObject entry = element.getAsJsonObject().deepCopy();
            entry.remove("conditions"); // 条件不满足 = entry 失效 = 掉落丢失
            entry.remove("weight");
            entry.remove("quality");

            JsonArray ownFunctions = neverZeroCount(entry.getAsJsonArray("functions"));
            JsonArray nested = entry.getAsJsonArray("entries");
            if (nested == null) {
                if (ownFunctions != null && !ownFunctions.isEmpty()) {
                    // On a leaf, the raised copy replaces the original functions.
                    entry.add("functions", ownFunctions);
                }
                leaves.add(entry);
            } else {
                // Composite entries (alternatives/group/sequence) only hold children: recurse into them.
                entry.remove("entries");
                if (ownFunctions != null && !ownFunctions.isEmpty()) {
                    // Composite functions come first, so they run before the leaf's own functions;
                    // for example, composite [A] over leaf [B] gives the leaf [A, B]. The
                    // composite object itself is not kept, only its leaves.
                    for (JsonElement leaf : flattenEntries(nested)) {
                        if (leaf.isJsonObject()) {
                            JsonObject leafObject = leaf.getAsJsonObject();
                            JsonArray merged = ownFunctions.deepCopy();
                            JsonArray leafFunctions = leafObject.getAsJsonArray("functions");
                            if (leafFunctions != null) {
                                merged.addAll(leafFunctions);
                            }
                            leafObject.add("functions", merged);
                        }
                        leaves.add(leaf);
                    }
                } else {
                    // With no composite functions, the flattened leaves are taken as they are.
                    leaves.addAll(flattenEntries(nested));
                }
            }
        }
        return leaves;
    }

    /**
     * Copies the functions, raising every non-additive {@code set_count} value
     * below 1 up to 1.
     */
    private static JsonArray neverZeroCount(JsonArray functions) {
        // Null in gives null out, and every caller checks for null before use.
        if (functions == null) {
            return null;
        }
        JsonArray out = functions.deepCopy();
        for (JsonElement element : out) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject function = element.getAsJsonObject();
            // Additive set_count entries and every other function type are copied unchanged.
            if (!isSetCount(function) || readBoolean(function, "add")) {
                continue; // add:true 为「在已置数基础上加」
            }
            JsonElement count = function.get("count");
            if (count == null) {
                continue;
            }
            // A constant count below 1 becomes 1.0. An object provider has min, max and value
            // raised independently, so a uniform range of 0 to 2 becomes 1 to 2. Any other
            // provider fields are left as they are.
            if (isNumber(count)) {
                raiseToOne(function, "count");
            } else if (count.isJsonObject()) {
                JsonObject provider = count.getAsJsonObject();
                raiseToOne(provider, "min");
                raiseToOne(provider, "max");
                raiseToOne(provider, "value");
            }
        }
        return out;
    }

    private static void raiseToOne(JsonObject object, String field) {
        JsonElement element = object.get(field);
        // Missing or non-numeric fields are left alone. For example, 0.5 becomes 1.0, while 3
        // stays 3.
        if (isNumber(element) && element.getAsFloat() < 1.0f) {
            object.addProperty(field, 1.0f);
        }
    }

    private static boolean isNumber(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber();
    }

    private static boolean isBoolean(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean();
    }

    private static boolean isSetCount(JsonObject function) {
        JsonElement type = function.get("function");
        if (type == null || !type.isJsonPrimitive()) {
            return false;
        }
        String id = type.getAsString();
        // Accepts the id with or without the minecraft namespace.
        return id.equals("set_count") || id.equals("minecraft:set_count");
    }

    private static boolean readBoolean(JsonObject object, String field) {
        JsonElement element = object.get(field);
        // Returns false when the field is absent or not a boolean, so a missing add counts as
        // replacing the count.
        return isBoolean(element) && element.getAsBoolean();
    }

    private static LootParams buildLootParams(ServerLevel level, LivingEntity victim,
                                              ServerPlayer killer, LivingDropsEvent event) {
        // The parameters mirror an entity death: the victim is both this entity and the origin,
        // alongside the event's damage source and the player as attacker. The source's direct
        // entity may be null, so it is optional.
        LootParams.Builder builder = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, victim)
                .withParameter(LootContextParams.ORIGIN, victim.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, event.getSource())
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, killer)
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, event.getSource().getDirectEntity());

        // The player-kill parameter and luck apply only when the player hit recently.
        if (event.isRecentlyHit()) {
            builder.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, killer)
                    .withLuck(killer.getLuck());
        }
        // Any exception from building or validating these parameters is caught in onLivingDrops,
        // which then skips the extras.
        return builder.create(LootContextParamSets.ENTITY);
    }

    /**
     * Caps the copy at its max stack size, and the excess is not dropped; for example, 80 of a
     * 64-stack item drops as 64. The item spawns 0.1 above the victim with a small pop of up to
     * 0.1 sideways and 0.1 to 0.3 upward. Its default pickup delay is replaced when
     * placeAtPlayersFeet runs.
     */
    private static ItemEntity createItemEntity(ServerLevel level, LivingEntity victim, ItemStack stack) {
        ItemStack copy = stack.copy();
        if (copy.getCount() > copy.getMaxStackSize()) {
            copy.setCount(copy.getMaxStackSize());
        }

        RandomSource random = level.getRandom();
        ItemEntity itemEntity = new ItemEntity(
                level,
                victim.getX(),
                victim.getY() + 0.1,
                victim.getZ(),
                copy
        );
        itemEntity.setDeltaMovement(
                (random.nextDouble() - 0.5) * 0.2,
                random.nextDouble() * 0.2 + 0.1,
                (random.nextDouble() - 0.5) * 0.2
        );
        itemEntity.setDefaultPickUpDelay();
        return itemEntity;
    }
}
