// Stand-in for Minecraft 1.20.1: vanilla items (registered at class init).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42047_ = register("carved_pumpkin", new Item(new Item.Properties()));
    /**
     * Shears, trident and elytra are plain items here, while Minecraft gives each its own item
     * class with its own behaviour.
     */
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42713_ = register("trident", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41503_(432).m_41497_(Rarity.UNCOMMON)));
    /**
     * Rotten flesh, carrots and potatoes carry no food here, so they cannot be eaten, unlike
     * Minecraft, where all three are food and carrots and potatoes also plant their crops.
     */
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42619_ = register("carrot", new Item(new Item.Properties()));
    public static final Item f_42620_ = register("potato", new Item(new Item.Properties()));
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));

    static {
        register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
        register("bedrock", new BlockItem(Blocks.f_50752_, new Item.Properties()));
        register("netherite_block", new BlockItem(Blocks.f_50721_, new Item.Properties()));
        register("crafting_table", new BlockItem(Blocks.CRAFTING_TABLE, new Item.Properties()));
        register("smithing_table", new BlockItem(Blocks.SMITHING_TABLE, new Item.Properties()));
        register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));
        register("diamond", new Item(new Item.Properties()));
        register("chorus_fruit", new ChorusFruitItem(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3F).m_38765_().m_38767_())));
        register("apple", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3F).m_38767_())));
        register("diamond_sword", new SwordItem(new Item.Properties().m_41503_(1561)));
        register("diamond_shovel", new ShovelItem(new Item.Properties().m_41503_(1561)));
        register("diamond_pickaxe", new PickaxeItem(new Item.Properties().m_41503_(1561)));
        register("diamond_axe", new AxeItem(new Item.Properties().m_41503_(1561)));
        register("diamond_hoe", new HoeItem(new Item.Properties().m_41503_(1561)));
        register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41503_(363)));
        register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41503_(528)));
        register("diamond_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41503_(495)));
        register("diamond_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41503_(429)));
        register("bow", new BowItem(new Item.Properties().m_41503_(384)));
        register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    }

    private static Item register(String name, Item item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, new ResourceLocation(name), item);
    }
}
