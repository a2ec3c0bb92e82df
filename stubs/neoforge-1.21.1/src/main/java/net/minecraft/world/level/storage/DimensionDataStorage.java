// Stand-in for Minecraft 1.21.1: the SavedData of one dimension, read from and written to stored tags.
package net.minecraft.world.level.storage;

import java.util.*;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final CompoundTag files;
	private final HolderLookup.Provider registries;

	public DimensionDataStorage(CompoundTag files, HolderLookup.Provider registries) {
		this.files = files;
		this.registries = registries;
	}

	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
		T data = get(factory, name);
		if (data != null) return data;
		data = factory.constructor().get();
		set(name, data);
		return data;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
		SavedData data = cache.get(name);
		if (data == null && files.contains(name)) {
			// Data comes from an in-memory tag rather than a file on disk, and no data fixing is
			// applied, unlike the game.
			data = factory.deserializer().apply(files.getCompound(name).getCompound("data"), registries);
			cache.put(name, data);
		}
		return (T) data;
	}

	public void set(String name, SavedData data) { cache.put(name, data); }

	public void save() {
		cache.forEach((name, data) -> {
			if (!data.isDirty()) return;
			CompoundTag file = new CompoundTag();
			file.put("data", data.save(new CompoundTag(), registries));
			files.put(name, file);
			data.setDirty(false);
		});
	}
}
