/*
 * Defines a smithing recipe whose ingredients and result are fixed in code rather than read from
 * data. It matches only when slot 0 holds Items.f_42686_, slot 1 holds the item of
 * Blocks.f_50752_, and slot 2 holds CREATE_DUST, and it yields one annihilation altar item. The
 * serializer builds recipes from the id alone, so a recipe file needs only its type. register must
 * be given the mod event bus before SERIALIZER can be resolved.
 */
package com.gardazo.powertools;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class GodModeForgedTntRecipe implements SmithingRecipe {
	private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.f_256764_, "novoldpowertools");
	public static final RegistryObject<RecipeSerializer<GodModeForgedTntRecipe>> SERIALIZER = SERIALIZERS.register("antimatter_annihilation_altar_smithing", Serializer::new);

	private final ResourceLocation id;

	public GodModeForgedTntRecipe(ResourceLocation id) {
		this.id = id;
	}

	public static void register(IEventBus bus) {
		SERIALIZERS.register(bus);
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
	public boolean m_5818_(Container inventory, Level level) {
		// Each slot is tested against a single item, so any other item in a slot rejects the
		// recipe.
		return inventory.m_8020_(0).m_150930_(Items.f_42686_)
			&& inventory.m_8020_(1).m_150930_(Blocks.f_50752_.m_5456_())
			&& inventory.m_8020_(2).m_150930_(GodModeItems.CREATE_DUST.get());
	}

	@Override
	public ItemStack m_5874_(Container inventory, RegistryAccess registryAccess) {
		// Returns a new stack on each call, so callers can change it freely.
		return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return true;
	}

	@Override
	public ItemStack m_8043_(RegistryAccess registryAccess) {
		return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return SERIALIZER.get();
	}

	@Override
	public boolean m_266166_(ItemStack stack) {
		return stack.m_150930_(Items.f_42686_);
	}

	@Override
	public boolean m_266343_(ItemStack stack) {
		return stack.m_150930_(Blocks.f_50752_.m_5456_());
	}

	@Override
	public boolean m_266253_(ItemStack stack) {
		return stack.m_150930_(GodModeItems.CREATE_DUST.get());
	}

	private static final class Serializer implements RecipeSerializer<GodModeForgedTntRecipe> {
		@Override
		public GodModeForgedTntRecipe m_6729_(ResourceLocation id, JsonObject json) {
			// The JSON body is ignored; only the id is kept.
			return new GodModeForgedTntRecipe(id);
		}

		@Override
		public GodModeForgedTntRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			return new GodModeForgedTntRecipe(id);
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, GodModeForgedTntRecipe recipe) {
		}
	}
}
