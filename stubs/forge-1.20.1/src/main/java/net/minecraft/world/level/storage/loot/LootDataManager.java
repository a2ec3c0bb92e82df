// Stand-in for Minecraft 1.20.1: the server's loot data, with a few vanilla entity tables.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class LootDataManager {
    private final Map<LootDataId<?>, Object> elements = new HashMap<>();

    /**
     * Only these two tables exist, built from fixed JSON; the real manager loads every table from
     * the data packs, and any other id gives the empty table.
     */
    public LootDataManager() {
        table("entities/zombie", """
                {"type":"minecraft:entity","pools":[
                 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
                  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false},
                  {"function":"minecraft:looting_enchant","count":{"type":"minecraft:uniform","min":0.0,"max":1.0}}]}]},
                 {"rolls":1.0,"bonus_rolls":0.0,"conditions":[{"condition":"minecraft:killed_by_player"},
                  {"condition":"minecraft:random_chance_with_looting","chance":0.025,"looting_multiplier":0.01}],
                  "entries":[{"type":"minecraft:item","name":"%s"},{"type":"minecraft:item","name":"%s"},{"type":"minecraft:item","name":"%s"}]}]}
                """, Items.f_42583_, Items.f_42416_, Items.f_42619_, Items.f_42620_);
        table("entities/skeleton", """
                {"type":"minecraft:entity","pools":[
                 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
                  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false}]}]},
                 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
                  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false}]}]}]}
                """, Items.f_42412_, Items.f_42500_);
    }

    private void table(String path, String json, Item... items) {
        Object[] names = new Object[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = BuiltInRegistries.f_257033_.m_7981_(items[i]);
        }
        ResourceLocation id = new ResourceLocation(path);
        LootTable table = LootDataType.f_278413_.m_278857_().fromJson(json.formatted(names), LootTable.class);
        table.setLootTableId(id);
        elements.put(new LootDataId<>(LootDataType.f_278413_, id), table);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_278667_(LootDataId<T> id) {
        return (T) elements.get(id);
    }

    public LootTable m_278676_(ResourceLocation id) {
        LootTable table = m_278667_(new LootDataId<>(LootDataType.f_278413_, id));
        return table == null ? LootTable.f_79105_ : table;
    }
}
