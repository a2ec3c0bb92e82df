// Stand-in for NeoForge 21.1: lets mods give their menu types a screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.*;
import net.minecraft.world.inventory.*;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
	public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
			MenuScreens.ScreenConstructor<M, U> factory) {
		MenuScreens.register(type, factory);
	}
}
