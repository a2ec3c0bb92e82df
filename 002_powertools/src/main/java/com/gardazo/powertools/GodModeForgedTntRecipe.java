/*
 * Defines one fixed smithing recipe: a nether star template, a bedrock base and a CREATE_DUST
 * addition yield one ANTIMATTER_ANNIHILATION_ALTAR item. The recipe carries no configurable data,
 * so a single shared instance is used, and the serializer's codecs read and write nothing and
 * always return that instance. register must be called with the mod event bus so the serializer
 * exists before getSerializer is used.
 */
package com.gardazo.powertools;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GodModeForgedTntRecipe implements SmithingRecipe {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
        DeferredRegister.create(Registries.RECIPE_SERIALIZER, "novoldpowertools");
    /**
     * Registry id by which recipe data files refer to this serializer type.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GodModeForgedTntRecipe>> SERIALIZER =
        SERIALIZERS.register("antimatter_annihilation_altar_smithing", Serializer::new);
    /**
     * The only instance; both codecs return it.
     */
    private static final GodModeForgedTntRecipe INSTANCE = new GodModeForgedTntRecipe();

    private GodModeForgedTntRecipe() {}

    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }

    @Override
    public boolean isSpecial() {
        // Marked special, so the recipe book does not list it.
        return true;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        // Each slot is checked by item only, so stack counts and components do not matter.
        return input.template().is(Items.NETHER_STAR)
            && input.base().is(Blocks.BEDROCK.asItem())
            && input.addition().is(GodModeItems.CREATE_DUST.get());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // Inputs are ignored and the result is always a new one-item stack.
        return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER.get();
    }

    @Override
    public boolean isTemplateIngredient(ItemStack stack) {
        // These three predicates mirror the slot checks in matches, so the smithing menu accepts
        // each ingredient only in its own slot.
        return stack.is(Items.NETHER_STAR);
    }

    @Override
    public boolean isBaseIngredient(ItemStack stack) {
        return stack.is(Blocks.BEDROCK.asItem());
    }

    @Override
    public boolean isAdditionIngredient(ItemStack stack) {
        return stack.is(GodModeItems.CREATE_DUST.get());
    }

    private static final class Serializer implements RecipeSerializer<GodModeForgedTntRecipe> {
        /**
         * A unit codec reads no fields, so any recipe entry of this type decodes to INSTANCE; the
         * stream codec likewise sends no bytes.
         */
        private static final MapCodec<GodModeForgedTntRecipe> CODEC = MapCodec.unit(() -> INSTANCE);
        private static final StreamCodec<RegistryFriendlyByteBuf, GodModeForgedTntRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<GodModeForgedTntRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, GodModeForgedTntRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
