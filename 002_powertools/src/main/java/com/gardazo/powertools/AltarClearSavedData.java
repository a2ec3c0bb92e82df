/*
 * Persists one pending clear task as an NBT compound in the level's saved data, where an empty
 * compound means nothing is pending. Reads and writes hand out and take copies, so callers never
 * share the stored tag. Each change marks the data dirty so it is written on the next save.
 */
package com.gardazo.powertools;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Stores the pending altar clear task. */
public final class AltarClearSavedData extends SavedData {
	private static final SavedData.Factory<AltarClearSavedData> FACTORY = new SavedData.Factory<>(
			AltarClearSavedData::new, (tag, provider) -> {
				AltarClearSavedData data = new AltarClearSavedData();
				if (tag.contains("Task"))
					data.task = tag.getCompound("Task").copy();
				return data;
			});
	private CompoundTag task = new CompoundTag();

	public static AltarClearSavedData get(ServerLevel level) {
		// Loads the stored data for this level, or creates an empty instance if none exists.
		return level.getDataStorage().computeIfAbsent(FACTORY, "antimatter_annihilation_altar_clear");
	}

	public CompoundTag task() {
		return task.copy();
	}

	public void update(CompoundTag value) {
		task = value.copy();
		setDirty();
	}

	public void finish() {
		task = new CompoundTag();
		setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
		// An empty task writes no Task key, and the loader then leaves the task as an empty
		// compound.
		if (!task.isEmpty())
			tag.put("Task", task.copy());
		return tag;
	}
}
