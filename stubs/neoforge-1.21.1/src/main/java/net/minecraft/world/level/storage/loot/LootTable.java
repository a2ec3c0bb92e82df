// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: a loot table (pools of weighted entries, read from and written to JSON).
package net.minecraft.world.level.storage.loot;

import com.google.gson.*;
import com.mojang.serialization.*;
import java.lang.reflect.Type;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.parameters.*;

public class LootTable {
	public static final LootTable EMPTY = new LootTable("minecraft:empty", List.of());
	public static final Gson GSON = new GsonBuilder().registerTypeAdapter(LootTable.class, new Serializer()).create();
	public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
		@Override
		@SuppressWarnings("unchecked")
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootTable table) {
			return json(ops) ? DataResult.success((T) GSON.toJsonTree(table)) : DataResult.error("Loot tables encode to JSON only");
		}

		@Override
		public <T> DataResult<LootTable> parse(DynamicOps<T> ops, T input) {
			try {
				return json(ops) ? DataResult.success(GSON.fromJson((JsonElement) input, LootTable.class)) : DataResult.error("Loot tables decode from JSON only");
			} catch (JsonParseException e) {
				return DataResult.error(e.getMessage());
			}
		}
	};
	private final String type;
	private final List<JsonObject> pools;
	private ResourceLocation lootTableId;

	private LootTable(String type, List<JsonObject> pools) {
		this.type = type;
		this.pools = pools;
	}

	private static boolean json(DynamicOps<?> ops) {
		return (ops instanceof RegistryOps<?> registryOps ? registryOps.delegate() : ops) instanceof JsonOps;
	}

	public LootContextParamSet getParamSet() {
		return type.equals("minecraft:chest") ? LootContextParamSets.CHEST : LootContextParamSets.ENTITY;
	}

	public ResourceLocation getLootTableId() {
		return lootTableId;
	}

	public void setLootTableId(ResourceLocation id) {
		if (lootTableId != null) {
			throw new IllegalStateException("Attempted to rename loot table from '" + lootTableId + "' to '" + id + "'");
		}
		lootTableId = java.util.Objects.requireNonNull(id);
	}

	public List<ItemStack> getRandomItems(LootParams params, long seed) {
		RandomSource r = RandomSource.create(seed);
		List<ItemStack> out = new ArrayList<>();
		for (JsonObject pool : pools) {
			if (!test(pool.get("conditions"), params, r)) {
				continue;
			}
			int rolls = count(pool.get("rolls"), r) + Mth.floor(number(pool.get("bonus_rolls"), r) * params.luck);
			for (int i = 0; i < rolls; i++) {
				List<JsonObject> found = new ArrayList<>();
				for (JsonElement e : array(pool, "entries")) {
					expand(e.getAsJsonObject(), params, r, found);
				}
				int total = 0;
				for (JsonObject e : found) {
					total += weight(e, params.luck);
				}
				JsonObject pick = null;
				for (int n = found.size() == 1 || total <= 0 ? 0 : r.nextInt(total), j = 0; total > 0 && pick == null; j++) {
					if ((n -= weight(found.get(j), params.luck)) < 0) {
						pick = found.get(j);
					}
				}
				if (pick == null || !name(pick, "type").equals("item")) {
					continue;
				}
				ItemStack stack = new ItemStack(item(pick));
				apply(array(pick, "functions"), stack, params, r);
				apply(array(pool, "functions"), stack, params, r);
				if (!stack.isEmpty()) {
					out.add(stack);
				}
			}
		}
		return out;
	}

	private static boolean expand(JsonObject e, LootParams p, RandomSource r, List<JsonObject> found) {
		if (!test(e.get("conditions"), p, r)) {
			return false;
		}
		switch (name(e, "type")) {
			case "alternatives" -> {
				for (JsonElement c : array(e, "children")) {
					if (expand(c.getAsJsonObject(), p, r, found)) {
						break;
					}
				}
			}
			case "group" -> array(e, "children").forEach(c -> expand(c.getAsJsonObject(), p, r, found));
			case "sequence" -> {
				for (JsonElement c : array(e, "children")) {
					if (!expand(c.getAsJsonObject(), p, r, found)) {
						break;
					}
				}
			}
			default -> found.add(e);
		}
		return true;
	}

	private static boolean test(JsonElement conditions, LootParams p, RandomSource r) {
		if (conditions != null) {
			for (JsonElement c : conditions.getAsJsonArray()) {
				if (!condition(c.getAsJsonObject(), p, r)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean condition(JsonObject c, LootParams p, RandomSource r) {
		return switch (name(c, "condition")) {
			case "killed_by_player" -> p.params.containsKey(LootContextParams.LAST_DAMAGE_PLAYER) != (c.has("inverse") && c.get("inverse").getAsBoolean());
			case "random_chance", "random_chance_with_looting" -> r.nextFloat() < c.get("chance").getAsFloat();
			default -> true;
		};
	}

	private static void apply(JsonArray functions, ItemStack stack, LootParams p, RandomSource r) {
		for (JsonElement f : functions) {
			JsonObject fn = f.getAsJsonObject();
			if (name(fn, "function").equals("set_count") && test(fn.get("conditions"), p, r)) {
				int n = count(fn.get("count"), r);
				stack.setCount(fn.has("add") && fn.get("add").getAsBoolean() ? stack.getCount() + n : n);
			}
		}
	}

	private static int weight(JsonObject e, float luck) {
		int w = e.has("weight") ? e.get("weight").getAsInt() : 1;
		int q = e.has("quality") ? e.get("quality").getAsInt() : 0;
		return Math.max(Mth.floor(w + q * luck), 0);
	}

	private static float number(JsonElement v, RandomSource r) {
		if (v == null || v.isJsonPrimitive()) {
			return v == null ? 0 : v.getAsFloat();
		}
		JsonObject o = v.getAsJsonObject();
		float min = number(o.has("value") ? o.get("value") : o.get("min"), r);
		return o.has("value") ? min : min + r.nextFloat() * (number(o.get("max"), r) - min);
	}

	private static int count(JsonElement v, RandomSource r) {
		if (v != null && v.isJsonObject() && v.getAsJsonObject().has("min")) {
			int min = Mth.floor(number(v.getAsJsonObject().get("min"), r));
			int max = Mth.floor(number(v.getAsJsonObject().get("max"), r));
			return min >= max ? min : min + r.nextInt(max - min + 1);
		}
		return Math.round(number(v, r));
	}

	private static String name(JsonObject o, String key) {
		String s = o.has(key) ? o.get(key).getAsString() : "";
		return s.startsWith("minecraft:") ? s.substring(10) : s;
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static Item item(JsonObject entry) {
		ResourceLocation id = ResourceLocation.tryParse(entry.has("name") ? entry.get("name").getAsString() : "");
		Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
		if (item == null) {
			throw new JsonParseException("Unknown item " + entry.get("name"));
		}
		return item;
	}

	private static void validate(JsonObject entry) {
		if (!entry.has("type")) {
			throw new JsonParseException("Missing type, expected to find a string");
		}
		if (name(entry, "type").equals("item")) {
			item(entry);
		}
		array(entry, "children").forEach(c -> validate(c.getAsJsonObject()));
	}

	public static class Serializer implements JsonSerializer<LootTable>, JsonDeserializer<LootTable> {
		@Override
		public LootTable deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) {
			JsonObject o = json.getAsJsonObject();
			List<JsonObject> pools = new ArrayList<>();
			for (JsonElement p : array(o, "pools")) {
				JsonObject pool = p.getAsJsonObject().deepCopy();
				if (!pool.has("rolls")) {
					throw new JsonParseException("Missing rolls, expected to find a JsonObject or number");
				}
				array(pool, "entries").forEach(e -> validate(e.getAsJsonObject()));
				pools.add(pool);
			}
			return new LootTable(o.has("type") ? o.get("type").getAsString() : "minecraft:generic", pools);
		}

		@Override
		public JsonElement serialize(LootTable table, Type t, JsonSerializationContext ctx) {
			JsonObject o = new JsonObject();
			o.addProperty("type", table.type);
			JsonArray pools = new JsonArray();
			table.pools.forEach(p -> pools.add(p.deepCopy()));
			o.add("pools", pools);
			return o;
		}
	}
}
