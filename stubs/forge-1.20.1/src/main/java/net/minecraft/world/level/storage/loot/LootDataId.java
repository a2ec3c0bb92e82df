// Stand-in for Minecraft 1.20.1: the id of a loot data element (kind + location).
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public record LootDataId<T>(LootDataType<T> type, ResourceLocation location) {
}
