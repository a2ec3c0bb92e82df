/*
 * Defines a smithing-table recipe with no data fields. It needs an empty template slot, creation
 * dust in the addition slot, and a single base item that either passes the enchantment check or
 * already carries a bonus. Its output is a copy of the base whose stored bonus is raised by the
 * dust count. m_5818_ decides whether the recipe applies, and m_5874_ builds the result through
 * GodModeEnchantBonus. The serializer registered as dust_smithing_enchant only passes the id
 * through, since there is nothing else to read or write. register must be given the mod event bus
 * for SERIALIZER to resolve.
 */
package com.gardazo.powertools;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 神力尘锻造台配方。
 *
 * <p>模板槽为空、基底为单个已附魔（或已有加成）的物品、附加槽为创造之尘时，
 * 产出基底副本，并按附加槽中尘的数量增加附魔加成。</p>
 */
public final class GodModeDustSmithingRecipe implements SmithingRecipe {
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.f_256764_, "novoldpowertools");
    /**
     * Resolves only after register has attached RECIPE_SERIALIZERS to the mod event bus; calling
     * get before that fails.
     */
    public static final RegistryObject<RecipeSerializer<GodModeDustSmithingRecipe>> SERIALIZER =
            RECIPE_SERIALIZERS.register("dust_smithing_enchant", Serializer::new);

    private final ResourceLocation id;

    public GodModeDustSmithingRecipe(ResourceLocation id) {
        this.id = id;
    }

    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // Slot 0 is the template and must be empty, slot 2 must hold dust, and slot 1 is the base.
        // The base must be exactly one item and not dust itself, so a stack of two swords or a
        // dust base is rejected.
        if (!inv.m_8020_(0).m_41619_()) return false;
        ItemStack addition = inv.m_8020_(2);
        if (!addition.m_150930_(GodModeItems.CREATE_DUST.get())) return false;
        ItemStack base = inv.m_8020_(1);
        if (base.m_41619_() || base.m_150930_(GodModeItems.CREATE_DUST.get()) || base.m_41613_() != 1) return false;
        boolean enchantable = base.m_41793_();
        if (!enchantable) {
            // A base that fails the first check is still accepted when it already carries a
            // positive bonus, so the bonus can be raised again.
            enchantable = GodModeEnchantBonus.get(base) > 0;
        }
        return enchantable;
    }

    @Override
    public ItemStack m_5874_(Container inv, RegistryAccess registryAccess) {
        ItemStack base = inv.m_8020_(1);
        // The copy is cut to one item, so the output never multiplies the base.
        ItemStack result = base.m_41777_();
        result.m_41764_(1);
        // The whole addition stack counts: a base with bonus 2 and 5 dust in slot 2 yields bonus
        // 7.
        int bonus = GodModeEnchantBonus.get(base) + inv.m_8020_(2).m_41613_();
        GodModeEnchantBonus.set(result, bonus);
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return new ItemStack(GodModeItems.CREATE_DUST.get());
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER.get();
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        // 此配方不使用模板槽。
        return false;
    }

    /**
     * Accepts any non-empty stack except dust, which is looser than the single-item and bonus
     * checks in m_5818_.
     */
    public boolean m_266343_(ItemStack stack) {
        return !stack.m_41619_() && !stack.m_150930_(GodModeItems.CREATE_DUST.get());
    }

    public boolean m_266253_(ItemStack stack) {
        return stack.m_150930_(GodModeItems.CREATE_DUST.get());
    }

    /**
     * Both read paths build the recipe from the id alone, and the write path sends nothing, so
     * client and server rebuild the same recipe with no payload.
     */
    private static final class Serializer implements RecipeSerializer<GodModeDustSmithingRecipe> {
        @Override
        public GodModeDustSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // 配方无字段。
            return new GodModeDustSmithingRecipe(id);
        }

        @Override
        public GodModeDustSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            return new GodModeDustSmithingRecipe(id);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, GodModeDustSmithingRecipe recipe) {
            // 配方无字段可写。
        }
    }
}
