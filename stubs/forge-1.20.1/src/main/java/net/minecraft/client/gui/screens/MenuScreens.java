// Stand-in for Minecraft 1.20.1: binds menu types to the screens that show them.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        m_96206_(MenuType.f_39968_, CraftingScreen::new);
        m_96206_(MenuType.f_39977_, SmithingScreen::new);
        m_96206_(MenuType.GENERIC_9x3, ContainerScreen::new);
    }

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        // A second registration replaces the first, where the game throws on a duplicate.
        SCREENS.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type,
            Minecraft minecraft, int windowId, Component title) {
        // Minecraft, window id and title are ignored; a missing type gives empty without the
        // game's warning.
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends AbstractContainerScreen<T>> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
