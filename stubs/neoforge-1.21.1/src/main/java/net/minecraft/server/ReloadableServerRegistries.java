// Stand-in for Minecraft 1.21.1: the server's reloadable registries (loot tables), with a few vanilla entity tables.
package net.minecraft.server;

import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
	public static class Holder {
		private final Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();

		/**
		 * Only these two entity loot tables exist, parsed from inline JSON; the game loads all
		 * loot tables from data packs.
		 */
		Holder() {
			table("entities/zombie", """
					{"type":"minecraft:entity","pools":[
					 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
					  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false},
					  {"function":"minecraft:looting_enchant","count":{"type":"minecraft:uniform","min":0.0,"max":1.0}}]}]},
					 {"rolls":1.0,"bonus_rolls":0.0,"conditions":[{"condition":"minecraft:killed_by_player"},
					  {"condition":"minecraft:random_chance_with_looting","chance":0.025,"looting_multiplier":0.01}],
					  "entries":[{"type":"minecraft:item","name":"%s"},{"type":"minecraft:item","name":"%s"},{"type":"minecraft:item","name":"%s"}]}]}
					""", Items.ROTTEN_FLESH, Items.IRON_INGOT, Items.CARROT, Items.POTATO);
			table("entities/skeleton", """
					{"type":"minecraft:entity","pools":[
					 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
					  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false}]}]},
					 {"rolls":1.0,"bonus_rolls":0.0,"entries":[{"type":"minecraft:item","name":"%s","functions":[
					  {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0.0,"max":2.0},"add":false}]}]}]}
					""", Items.ARROW, Items.BONE);
		}

		private void table(String path, String json, Item... items) {
			Object[] names = new Object[items.length];
			for (int i = 0; i < items.length; i++) {
				names[i] = BuiltInRegistries.ITEM.getKey(items[i]);
			}
			LootTable table = LootTable.GSON.fromJson(json.formatted(names), LootTable.class);
			table.setLootTableId(ResourceLocation.withDefaultNamespace(path));
			tables.put(ResourceKey.create(Registries.LOOT_TABLE, table.getLootTableId()), table);
		}

		public LootTable getLootTable(ResourceKey<LootTable> key) {
			return tables.getOrDefault(key, LootTable.EMPTY);
		}

		public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registry) {
			// Registries other than loot tables give no keys here; the game also lists predicates
			// and item modifiers.
			return registry.equals(Registries.LOOT_TABLE) ? tables.keySet().stream().map(ResourceKey::location).toList() : List.of();
		}
	}
}
