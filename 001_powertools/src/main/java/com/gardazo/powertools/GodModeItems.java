/*
 * Declares the mod's items and its creative tab as deferred registry entries and attaches both
 * registers to the mod event bus. Each entry is built lazily by a supplier, so its registry object
 * resolves only after register has been called and Forge has run registration.
 */
package com.gardazo.powertools;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers all novoldpowertools items and the main creative tab.
 *
 * Adding a new item:
 *   1. Declare it as `public static final RegistryObject<YourItem> NAME = ITEMS.register(...)`.
 *   2. Add an `output.accept(NAME.get())` line to MAIN_TAB's displayItems lambda.
 */
public final class GodModeItems {

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
        ForgeRegistries.Keys.ITEMS,
        "novoldpowertools"
    );

    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
        Registries.f_279569_,
        "novoldpowertools"
    );

    // Edible Create Dust: no nutrition or saturation, always edible, eaten
    // fast. Rarity EPIC.
    private static final Item.Properties DUST_PROPERTIES = new Item.Properties()
        .m_41497_(Rarity.EPIC)
        .m_41489_(new FoodProperties.Builder()
            .m_38760_(0)
            .m_38758_(0f)
            .m_38765_()
            .m_38766_()
            .m_38767_());

    /**
     * The constructor runs when Forge fires item registration, not at class load, and the dust
     * shares the single properties object above.
     */
    public static final RegistryObject<CreateDustItem> CREATE_DUST =
        ITEMS.register("create_dust", () -> new CreateDustItem(DUST_PROPERTIES));

    // ── Antimatter Annihilation Altar ─────────────────────────────────────
    public static final RegistryObject<AnnihilationAltarItem> ANTIMATTER_ANNIHILATION_ALTAR =
        ITEMS.register("antimatter_annihilation_altar",
            () -> new AnnihilationAltarItem(
                GodModeBlocks.ANTIMATTER_ANNIHILATION_ALTAR.get(),
                new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * The icon and the item list are suppliers evaluated later, not at class load, so by then the
     * item entries they call get on are registered.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB = TABS.register("main", () ->
        CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.novoldpowertools"))
            .m_257737_(() -> new ItemStack(CREATE_DUST.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(CREATE_DUST.get());
                output.m_246326_(ANTIMATTER_ANNIHILATION_ALTAR.get());
            })
            .m_257652_()
    );

    private GodModeItems() {
    }

    /**
     * Must be called with the mod's event bus during mod construction; without it none of these
     * entries is created and every get on them fails.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
    }
}
