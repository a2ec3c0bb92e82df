/*
 * A special smithing recipe backed by a single shared instance. It matches when the addition slot
 * holds creative dust and the base is exactly one item, not dust, that is enchanted or already
 * carries a dust bonus. It produces a one-item copy of the base whose bonus component is raised by
 * the dust count. The serializer is registered through a deferred register, which register
 * attaches to the mod bus. Its codecs read and write no fields and always give INSTANCE, so recipe
 * data and network sync need only the serializer id.
 */
package com.gardazo.powertools;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 锻造台配方：<b>基础格放已附魔（或已有粉尘加成）的物品，附加格放创造粉尘</b>，
 * 结果为该物品的副本，粉尘附魔加成增加附加格里的粉尘数量。
 */
public final class GodModeDustSmithingRecipe implements SmithingRecipe {

    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "novoldpowertools");

    /**
     * "dust_smithing_enchant" is the serializer id that recipe data names as its type.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GodModeDustSmithingRecipe>> SERIALIZER =
            RECIPE_SERIALIZERS.register("dust_smithing_enchant", Serializer::new);

    /**
     * The recipe holds no state, so this one object serves every lookup.
     */
    private static final GodModeDustSmithingRecipe INSTANCE = new GodModeDustSmithingRecipe();

    private GodModeDustSmithingRecipe() {
    }

    /** 把配方序列化器注册到模组事件总线。 */
    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }

    @Override
    public boolean isSpecial() {
        // 不在配方书中显示。
        return true;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        ItemStack addition = input.addition();
        // matches never looks at the template slot.
        if (!addition.is(GodModeItems.CREATE_DUST.get())) {
            return false;
        }
        ItemStack base = input.base();
        // 基础物品须非空、非粉尘，且只有一个。
        if (base.isEmpty() || base.is(GodModeItems.CREATE_DUST.get()) || base.getCount() != 1) {
            return false;
        }
        // 已附魔或已有粉尘加成才能强化。
        boolean enchanted = !base.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
        // An unenchanted item with a bonus of 3 still matches, so items upgraded before can be
        // upgraded again.
        return enchanted || GodModeEnchantBonus.get(base) > 0;
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        ItemStack base = input.base();
        // Copying keeps every other component of the base, including its enchantments.
        ItemStack result = base.copy();
        result.setCount(1);
        // 新加成 = 原有加成 + 附加格粉尘数量。
        result.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(),
                GodModeEnchantBonus.get(base) + input.addition().getCount());
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Accepts any grid size.
        return true;
    }

    // 配方书不显示此配方，这里只返回粉尘作占位。
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(GodModeItems.CREATE_DUST.get());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER.get();
    }

    @Override
    public boolean isTemplateIngredient(ItemStack stack) {
        // Reports that no stack counts as a template ingredient for this recipe.
        return false;
    }

    @Override
    public boolean isBaseIngredient(ItemStack stack) {
        // Any non-empty item other than dust is offered as a base here; matches then adds the
        // count and enchantment checks.
        return !stack.isEmpty() && !stack.is(GodModeItems.CREATE_DUST.get());
    }

    @Override
    public boolean isAdditionIngredient(ItemStack stack) {
        return stack.is(GodModeItems.CREATE_DUST.get());
    }

    private static final class Serializer implements RecipeSerializer<GodModeDustSmithingRecipe> {
        private static final MapCodec<GodModeDustSmithingRecipe> CODEC =
                MapCodec.unit(() -> INSTANCE);
        private static final StreamCodec<RegistryFriendlyByteBuf, GodModeDustSmithingRecipe>
                STREAM_CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<GodModeDustSmithingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, GodModeDustSmithingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
