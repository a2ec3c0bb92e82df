/*
 * Defines a special crafting recipe: any grid holding exactly two items, at least one of them
 * create dust, yields 64 of the other item. It also registers the recipe's serializer under the
 * mod namespace. matches counts occupied slots, and assemble copies the first non-dust stack with
 * its count set to 64. When both items are dust, assemble falls back to 64 dust. The recipe
 * carries no data, and one shared INSTANCE is returned by both the map codec and the network
 * stream codec.
 */
package com.gardazo.powertools;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GodModeCreateDustRecipe extends CustomRecipe {
    /**
     * Count given to the result, whichever item is copied.
     */
    private static final int OUTPUT_COUNT = 64;
    /**
     * Exact number of occupied slots that matches accepts, and the minimum grid area in
     * canCraftInDimensions.
     */
    private static final int REQUIRED_SLOTS = 2;

    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "novoldpowertools");

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GodModeCreateDustRecipe>> SERIALIZER =
            RECIPE_SERIALIZERS.register("create_dust_dupe", Serializer::new);

    /**
     * Shared instance returned by both codecs; its category is fixed as MISC because neither codec
     * stores one.
     */
    private static final GodModeCreateDustRecipe INSTANCE =
            new GodModeCreateDustRecipe(CraftingBookCategory.MISC);

    public GodModeCreateDustRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Attaches the deferred register to the mod event bus; until registration runs, SERIALIZER has
     * no value for getSerializer to return.
     */
    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int nonEmpty = 0;
        int dustSlots = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            nonEmpty++;
            if (stack.is(GodModeItems.CREATE_DUST.get())) {
                dustSlots++;
            }
        }
        // Needs exactly two occupied slots and at least one dust. Dust plus a diamond matches, and
        // so do two dust. Dust alone, or dust with two other items, does not.
        return nonEmpty == REQUIRED_SLOTS && dustSlots >= 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Skipping dust makes the copied item the non-dust one. Dust plus a diamond gives 64
            // diamonds, carrying the diamond stack's components because copy() keeps them.
            if (stack.isEmpty() || stack.is(GodModeItems.CREATE_DUST.get())) {
                continue;
            }
            ItemStack result = stack.copy();
            result.setCount(OUTPUT_COUNT);
            return result;
        }
        // Reached only when every occupied slot is dust, which under matches means two dust
        // stacks, so the result is 64 dust.
        return new ItemStack(GodModeItems.CREATE_DUST.get(), OUTPUT_COUNT);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Area check only: a 1x2 or 2x1 grid passes, a 1x1 grid does not.
        return width * height >= REQUIRED_SLOTS;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER.get();
    }

    private static final class Serializer implements RecipeSerializer<GodModeCreateDustRecipe> {
        /**
         * unit codecs read and write nothing, so the recipe file needs no fields beyond its type
         * and the network sends no payload.
         */
        private static final MapCodec<GodModeCreateDustRecipe> CODEC =
                MapCodec.unit(() -> INSTANCE);

        private static final StreamCodec<RegistryFriendlyByteBuf, GodModeCreateDustRecipe> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<GodModeCreateDustRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, GodModeCreateDustRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
