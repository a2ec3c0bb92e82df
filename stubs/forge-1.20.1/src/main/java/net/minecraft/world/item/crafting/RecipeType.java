// Stand-in for Minecraft 1.20.1: the kind of a recipe (which menu uses it).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<Recipe<Container>> f_44107_ = m_44119_("crafting");
    RecipeType<SmithingRecipe> f_44113_ = m_44119_("smithing");

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
