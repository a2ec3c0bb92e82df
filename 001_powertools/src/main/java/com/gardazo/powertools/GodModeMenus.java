package com.gardazo.powertools;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the novoldpowertools {@link MenuType}s and, on the client, binds each menu to its screen.
 */
public final class GodModeMenus {

    private static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.f_256798_, "novoldpowertools");

    /**
     * IForgeMenuType.create lets the client build the menu from the extra data sent when the menu
     * opens.
     */
    public static final RegistryObject<MenuType<AltarMenu>> ALTAR_MENU =
            MENU_TYPES.register("altar", () -> IForgeMenuType.create(AltarMenu::new));

    private GodModeMenus() {
    }

    /** Registers the menu types on the given mod event bus. */
    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
        // 屏幕绑定只在客户端注册。
        if (FMLEnvironment.dist.isClient()) {
            // Screen classes exist only on the client. Adding the listener only there keeps a
            // dedicated server from loading them.
            modEventBus.addListener(GodModeMenus::onClientSetup);
        }
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Bind the screen on the main thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(ALTAR_MENU.get(), AltarScreen::new));
    }
}
