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
import standin.Loot;

public class LootTable {
	public static final LootTable EMPTY = new LootTable("minecraft:empty", List.of());
	public static final Gson GSON = new GsonBuilder().registerTypeAdapter(LootTable.class, new Serializer()).create();
	public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
		@Override
		@SuppressWarnings("unchecked")
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootTable table) {
			// Only JSON ops, bare or wrapped in RegistryOps, are accepted; the game's codec works
			// with any DynamicOps.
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
		// Only the chest type maps to CHEST and every other type falls back to ENTITY; the game
		// keeps the parameter set named by the table's type.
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
		List<ItemStack> out = new ArrayList<>();
		for (Map.Entry<String, Integer> rolled : Loot.roll(pools, params.luck, params.params.containsKey(LootContextParams.LAST_DAMAGE_PLAYER), seed)) {
			out.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(rolled.getKey())), rolled.getValue()));
		}
		return out;
	}

	public static class Serializer implements JsonSerializer<LootTable>, JsonDeserializer<LootTable> {
		@Override
		public LootTable deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) {
			JsonObject o = json.getAsJsonObject();
			List<JsonObject> pools = Loot.pools(o, name -> {
				ResourceLocation id = ResourceLocation.tryParse(name);
				return id != null && BuiltInRegistries.ITEM.containsKey(id);
			});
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
