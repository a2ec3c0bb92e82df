// Stand-in for Minecraft 1.20.1: the SavedData of one dimension, read from and written to stored tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        data = create.get();
        m_164855_(name, data);
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && files.containsKey(name)) {
            data = load.apply(files.get(name).m_128469_("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /**
     * Saving puts each dirty entry's tag into the files map and clears its flag; vanilla Minecraft
     * writes each one to a file instead.
     */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", data.m_7176_(new CompoundTag()));
            files.put(name, file);
            data.m_77760_(false);
        });
    }
}
