// Stand-in for Minecraft 1.20.1: a kind of loot data (its JSON parser and data folder).
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LootDataType<T> {
    public static final LootDataType<LootTable> f_278413_ = new LootDataType<>(
            new GsonBuilder().registerTypeAdapter(LootTable.class, new LootTable.Serializer()).create());
    private final Gson parser;

    private LootDataType(Gson parser) {
        this.parser = parser;
    }

    public Gson m_278857_() {
        return parser;
    }
}
