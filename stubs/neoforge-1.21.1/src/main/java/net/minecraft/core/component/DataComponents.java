// Stand-in for Minecraft 1.21.1: the game's data component types.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
	public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments");
	public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data");

	private static <T> DataComponentType<T> register(String name) {
		// Built without a codec, so these types carry no save or network encoding, unlike the
		// game's.
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), DataComponentType.<T>builder().build());
	}
}
