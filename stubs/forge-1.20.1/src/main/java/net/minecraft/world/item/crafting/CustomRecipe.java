// Stand-in for Minecraft 1.20.1: a special crafting-table recipe computed in code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements Recipe<Container> {
    private final ResourceLocation id;

    /**
     * The category is dropped; Minecraft keeps it and returns it from the recipe.
     */
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return ItemStack.f_41583_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }
}
