// Stand-in for Minecraft 1.21.1: the recipe book category of a crafting recipe.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
	MISC
}
