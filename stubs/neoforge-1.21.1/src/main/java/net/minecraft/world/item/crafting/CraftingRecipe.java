// Stand-in for Minecraft 1.21.1: a crafting-table recipe.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
	@Override
	default RecipeType<?> getType() {
		return RecipeType.CRAFTING;
	}
}
