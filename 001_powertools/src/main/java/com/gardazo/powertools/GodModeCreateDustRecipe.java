/*
 * Defines a special crafting recipe that copies an item. A grid holding exactly two non-empty
 * stacks, at least one of which is create dust, crafts 64 of the other stack. If both stacks are
 * dust, it crafts 64 dust. The recipe has no JSON fields and no network payload, so its serializer
 * builds it from the id alone. The deferred register must be attached to the mod event bus through
 * register before SERIALIZER can resolve.
 */
package com.gardazo.powertools;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class GodModeCreateDustRecipe extends CustomRecipe {
    /**
     * This is both the exact number of filled slots needed and the smallest grid area accepted.
     */
    private static final int REQUIRED_SLOTS = 2;
    private static final int OUTPUT_COUNT = 64;

    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.f_256764_, "novoldpowertools");
    public static final RegistryObject<RecipeSerializer<GodModeCreateDustRecipe>> SERIALIZER = RECIPE_SERIALIZERS.register("create_dust_dupe", Serializer::new);

    public GodModeCreateDustRecipe(ResourceLocation id) {
        super(id, CraftingBookCategory.MISC);
    }

    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }

    public boolean matches(CraftingContainer input, Level level) {
        int nonEmpty = 0;
        int dustSlots = 0;
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (!stack.m_41619_()) {
                nonEmpty++;
                if (stack.m_150930_(GodModeItems.CREATE_DUST.get())) {
                    dustSlots++;
                }
            }
        }
        // Slots are counted, not items, so a stack of any size counts once. Dust plus a diamond
        // gives nonEmpty 2 and dustSlots 1, which matches; dust plus two other stacks gives
        // nonEmpty 3, which fails.
        return nonEmpty == REQUIRED_SLOTS && dustSlots >= 1;
    }

    public ItemStack assemble(CraftingContainer input, RegistryAccess registryAccess) {
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            // Returns a copy of the first non-dust stack, keeping its tag data, with its count
            // forced to 64. When both slots hold dust, the loop finds nothing and falls through to
            // dust.
            if (!stack.m_41619_() && !stack.m_150930_(GodModeItems.CREATE_DUST.get())) {
                ItemStack result = stack.m_41777_();
                result.m_41764_(OUTPUT_COUNT);
                return result;
            }
        }
        return new ItemStack(GodModeItems.CREATE_DUST.get(), OUTPUT_COUNT);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // A 1x2 or 2x1 grid has area 2 and is accepted; a 1x1 grid is rejected.
        return width * height >= REQUIRED_SLOTS;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER.get();
    }

    /**
     * These overloads cast the generic container, so they rely on the caller passing a
     * CraftingContainer.
     */
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }

    private static final class Serializer implements RecipeSerializer<GodModeCreateDustRecipe> {
        @Override
        public GodModeCreateDustRecipe m_6729_(ResourceLocation recipeId, JsonObject recipeJson) {
            // The JSON body is ignored and only the id is kept, matching the empty network write
            // below.
            return new GodModeCreateDustRecipe(recipeId);
        }

        @Override
        public GodModeCreateDustRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            return new GodModeCreateDustRecipe(recipeId);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, GodModeCreateDustRecipe recipe) {
            // No recipe payload to sync.
        }
    }
}
