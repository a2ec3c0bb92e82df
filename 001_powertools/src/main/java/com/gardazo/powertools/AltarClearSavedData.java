/*
 * Per-level saved data holding one task compound; get loads it or creates an empty one under NAME.
 */
package com.gardazo.powertools;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class AltarClearSavedData extends SavedData {
    private static final String NAME = "antimatter_annihilation_altar_clear";
    private CompoundTag task = new CompoundTag();

    public static AltarClearSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(AltarClearSavedData::load, AltarClearSavedData::new, NAME);
    }

    private static AltarClearSavedData load(CompoundTag tag) {
        AltarClearSavedData data = new AltarClearSavedData();
        if (tag.m_128441_("Task")) data.task = tag.m_128469_("Task").m_6426_();
        return data;
    }

    public CompoundTag task() {
        // Reads and writes go through copies, so callers never mutate the stored tag without
        // calling update.
        return task.m_6426_();
    }

    public void update(CompoundTag value) {
        task = value.m_6426_();
        // Flags the data so the changed task is written at the next save.
        m_77762_();
    }

    public void finish() {
        task = new CompoundTag();
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // An empty task is not written, so a finished task loads back as a fresh empty compound.
        if (!task.m_128456_()) tag.m_128365_("Task", task.m_6426_());
        return tag;
    }
}
