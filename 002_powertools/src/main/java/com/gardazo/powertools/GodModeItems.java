/*
 * Registers two items and one creative tab through deferred registers, and fills that tab with
 * both items. The fields only hold usable entries after register has handed both registers to the
 * mod event bus. The tab's icon and contents call get() lazily, so they resolve the items only
 * after registration.
 */
package com.gardazo.powertools;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GodModeItems {
    /**
     * Both registers use the same namespace as the event subscribers' modid, so the ids become
     * novoldpowertools:create_dust and novoldpowertools:antimatter_annihilation_altar.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("novoldpowertools");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB,
            "novoldpowertools");

    /** Edible without nourishment: always edible and eaten fast. */
    public static final DeferredItem<CreateDustItem> CREATE_DUST = ITEMS.registerItem("create_dust",
            CreateDustItem::new, new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .food(new FoodProperties.Builder()
                            .nutrition(0)
                            .saturationModifier(0.0F)
                            .alwaysEdible()
                            .fast()
                            .build()));

    /** Item form of the antimatter annihilation altar block. */
    public static final DeferredItem<AnnihilationAltarItem> ANTIMATTER_ANNIHILATION_ALTAR = ITEMS
            .registerItem("antimatter_annihilation_altar",
                    properties -> new AnnihilationAltarItem(GodModeBlocks.ANTIMATTER_ANNIHILATION_ALTAR.get(),
                            properties),
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));

    /**
     * The icon and displayItems lambdas run only when the tab is built or shown, so they can
     * safely call get() on items declared above.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.novoldpowertools"))
                    .icon(() -> new ItemStack(CREATE_DUST.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here.
                        output.accept(CREATE_DUST.get());
                        output.accept(ANTIMATTER_ANNIHILATION_ALTAR.get());
                    })
                    .build());

    private GodModeItems() {
    }

    /**
     * Both ITEMS and TABS must be attached to the mod event bus here; if either call is left out,
     * its entries are never registered and their get() calls fail.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
    }
}
