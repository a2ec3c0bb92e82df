// Stand-in for Minecraft 1.21.1: the vanilla creative tabs (registered at class init) and their rebuild.
package net.minecraft.world.item;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;

/**
 * Registers five tabs with short fixed item lists. tryRebuildTabContents rebuilds every registered
 * tab only when its parameters differ from the last call, and returns whether it did.
 */
public final class CreativeModeTabs {
	private static CreativeModeTab.ItemDisplayParameters cachedParameters;

	static {
		register("building_blocks", "stone", "stone", "bedrock", "netherite_block");
		register("combat", "diamond_sword", "diamond_sword", "diamond_axe", "bow", "crossbow", "trident", "shield",
				"diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots", "elytra");
		register("tools_and_utilities", "diamond_pickaxe", "diamond_shovel", "diamond_pickaxe", "diamond_axe", "diamond_hoe", "shears");
		register("food_and_drinks", "apple", "apple", "carved_pumpkin");
		register("ingredients", "diamond", "diamond", "nether_star");
	}

	private static void register(String name, String icon, String... items) {
		Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.parse(name), CreativeModeTab.builder()
				.title(Component.translatable("itemGroup." + name))
				.icon(() -> new ItemStack(item(icon)))
				.displayItems((parameters, output) -> {
					for (String id : items) output.accept(item(id));
				})
				.build());
	}

	private static Item item(String id) {
		Item unused = Items.AIR;
		return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
	}

	public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, RegistryAccess holders) {
		CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, holders);
		if (parameters.equals(cachedParameters)) return false;
		cachedParameters = parameters;
		for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
		return true;
	}
}
