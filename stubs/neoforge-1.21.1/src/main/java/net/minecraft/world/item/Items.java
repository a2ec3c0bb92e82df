// Stand-in for Minecraft 1.21.1: vanilla items (registered at class init).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.*;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers a small set of vanilla items under the default namespace when the class loads, each
 * with its listed item tags.
 */
public final class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	/**
	 * Carved pumpkin is a plain item here, not a vanilla block item, so it cannot place its block.
	 */
	public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new Item(new Item.Properties()), ItemTags.EQUIPPABLE_ENCHANTABLE);
	public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)), ItemTags.MINING_ENCHANTABLE);
	public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
	public static final Item TRIDENT = register("trident", new Item(new Item.Properties().durability(250)), ItemTags.TRIDENT_ENCHANTABLE);
	public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
	public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432).rarity(Rarity.UNCOMMON)), ItemTags.EQUIPPABLE_ENCHANTABLE);
	public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
	public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
	public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
	public static final Item POTATO = register("potato", new Item(new Item.Properties()));
	public static final Item BONE = register("bone", new Item(new Item.Properties()));
	public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
	public static final Item CHEST = register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));

	static {
		register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
		register("bedrock", new BlockItem(Blocks.BEDROCK, new Item.Properties()));
		register("netherite_block", new BlockItem(Blocks.NETHERITE_BLOCK, new Item.Properties()));
		register("diamond", new Item(new Item.Properties()));
		register("chorus_fruit", new ChorusFruitItem(new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).alwaysEdible().build())));
		register("apple", new Item(new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build())));
		// Tools, weapons and armour here are plain items with only a stack size and tags, whereas
		// vanilla gives them their own sword, tool, armour, bow and crossbow classes with their
		// behaviour.
		register("diamond_sword", new Item(new Item.Properties().durability(1561)), ItemTags.WEAPON_ENCHANTABLE);
		register("diamond_shovel", new Item(new Item.Properties().durability(1561)), ItemTags.MINING_ENCHANTABLE);
		register("diamond_pickaxe", new Item(new Item.Properties().durability(1561)), ItemTags.MINING_ENCHANTABLE);
		register("diamond_axe", new Item(new Item.Properties().durability(1561)), ItemTags.MINING_ENCHANTABLE, ItemTags.WEAPON_ENCHANTABLE);
		register("diamond_hoe", new Item(new Item.Properties().durability(1561)), ItemTags.MINING_ENCHANTABLE);
		register("diamond_helmet", new Item(new Item.Properties().durability(363)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.EQUIPPABLE_ENCHANTABLE);
		register("diamond_chestplate", new Item(new Item.Properties().durability(528)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.EQUIPPABLE_ENCHANTABLE);
		register("diamond_leggings", new Item(new Item.Properties().durability(495)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.EQUIPPABLE_ENCHANTABLE);
		register("diamond_boots", new Item(new Item.Properties().durability(429)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.EQUIPPABLE_ENCHANTABLE);
		register("bow", new Item(new Item.Properties().durability(384)), ItemTags.BOW_ENCHANTABLE);
		register("crossbow", new Item(new Item.Properties().durability(465)), ItemTags.CROSSBOW_ENCHANTABLE);
		register("crafting_table", new BlockItem(Blocks.CRAFTING_TABLE, new Item.Properties()));
		register("smithing_table", new BlockItem(Blocks.SMITHING_TABLE, new Item.Properties()));
	}

	@SafeVarargs
	private static Item register(String name, Item item, TagKey<Item>... tags) {
		item.tags.addAll(List.of(tags));
		return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
	}
}
