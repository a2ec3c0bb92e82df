// Stand-in for Minecraft 1.21.1: the item tags that decide which enchantments an item takes.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> ARMOR_ENCHANTABLE = bind("enchantable/armor");
	public static final TagKey<Item> EQUIPPABLE_ENCHANTABLE = bind("enchantable/equippable");
	public static final TagKey<Item> WEAPON_ENCHANTABLE = bind("enchantable/weapon");
	public static final TagKey<Item> MINING_ENCHANTABLE = bind("enchantable/mining");
	public static final TagKey<Item> BOW_ENCHANTABLE = bind("enchantable/bow");
	public static final TagKey<Item> CROSSBOW_ENCHANTABLE = bind("enchantable/crossbow");
	public static final TagKey<Item> TRIDENT_ENCHANTABLE = bind("enchantable/trident");
	public static final TagKey<Item> MACE_ENCHANTABLE = bind("enchantable/mace");

	private static TagKey<Item> bind(String name) {
		return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
	}
}
