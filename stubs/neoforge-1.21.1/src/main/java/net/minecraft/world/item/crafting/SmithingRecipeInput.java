// Stand-in for Minecraft 1.21.1: the template, base and addition of a smithing table.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) implements RecipeInput {
	@Override
	public ItemStack getItem(int index) {
		// Vanilla throws on other indexes.
		return index == 0 ? template : index == 1 ? base : addition;
	}

	@Override
	public int size() {
		return 3;
	}
}
