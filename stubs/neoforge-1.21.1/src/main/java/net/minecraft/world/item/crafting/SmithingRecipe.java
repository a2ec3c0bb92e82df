// Stand-in for Minecraft 1.21.1: a smithing-table recipe (template, base, addition).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Vanilla defaults getType to SMITHING.
 */
public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
	boolean isTemplateIngredient(ItemStack stack);

	boolean isBaseIngredient(ItemStack stack);

	boolean isAdditionIngredient(ItemStack stack);
}
