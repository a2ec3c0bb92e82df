// Stand-in for Minecraft 1.21.1: binds menu types to the screens that show them.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;

public class MenuScreens {
	private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

	static {
		// Registers only three menu types in this stub; Minecraft binds a screen to every vanilla
		// menu type.
		register(MenuType.CRAFTING, CraftingScreen::new);
		register(MenuType.SMITHING, SmithingScreen::new);
		register(MenuType.GENERIC_9x3, ContainerScreen::new);
	}

	public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
			ScreenConstructor<M, U> factory) {
		SCREENS.put(type, factory);
	}

	@SuppressWarnings("unchecked")
	public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type,
			Minecraft minecraft, int windowId, Component title) {
		return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
	}

	@FunctionalInterface
	public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
		U create(T menu, Inventory inventory, Component title);
	}
}
