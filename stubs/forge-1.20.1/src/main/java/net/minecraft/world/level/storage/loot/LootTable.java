// Stand-in for Minecraft 1.20.1 / Forge 47: a loot table (pools of weighted entries, read from and written to JSON).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import standin.Loot;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable("minecraft:empty", List.of());
    private final String type;
    private final List<JsonObject> pools;
    private ResourceLocation lootTableId;

    private LootTable(String type, List<JsonObject> pools) {
        this.type = type;
        this.pools = pools;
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

    /**
     * Rolling goes through Loot.roll, which sees only the pools, luck, seed and whether a
     * last-damage player is set, unlike Minecraft's table, which checks its own conditions and
     * functions against every parameter.
     */
    public List<ItemStack> m_287214_(LootParams params, long seed) {
        List<ItemStack> out = new ArrayList<>();
        for (Map.Entry<String, Integer> rolled : Loot.roll(pools, params.luck, params.params.containsKey(LootContextParams.f_81456_), seed)) {
            out.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(rolled.getKey())), rolled.getValue()));
        }
        return out;
    }

    public static class Serializer implements JsonSerializer<LootTable>, JsonDeserializer<LootTable> {
        @Override
        public LootTable deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) {
            JsonObject o = json.getAsJsonObject();
            List<JsonObject> pools = Loot.pools(o, name -> {
                ResourceLocation id = ResourceLocation.m_135820_(name);
                return id != null && BuiltInRegistries.f_257033_.m_7804_(id);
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
