/*
 * Registers the altar menu type in the mod's menu registry and, on a client, binds it to
 * AltarScreen. register must receive the mod event bus during setup so the deferred holder
 * resolves and the screen listener is attached.
 */
package com.gardazo.powertools;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GodModeMenus {
    private static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "novoldpowertools");

    /**
     * IMenuTypeExtension lets AltarMenu be built on the client from extra data the server sends
     * when opening it. get() works only after registration has run.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AltarMenu>> ALTAR_MENU =
            MENU_TYPES.register("altar", () -> IMenuTypeExtension.create(AltarMenu::new));

    private GodModeMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
        // The screen listener is attached only on a client, where AltarScreen exists.
        if (FMLEnvironment.dist.isClient()) {
            modEventBus.addListener(GodModeMenus::onRegisterScreens);
        }
    }

    private static void onRegisterScreens(RegisterMenuScreensEvent event) {
        if (FMLEnvironment.dist.isClient()) {
            event.register(ALTAR_MENU.get(),
                    (menu, inventory, title) -> new AltarScreen(menu, inventory, title));
        }
    }
}
