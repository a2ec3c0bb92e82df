// Stand-in for NeoForge 21.1: screen events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
	public static class Opening extends ScreenEvent {
		private final Screen newScreen;

		/**
		 * The current screen is dropped here, unlike the game.
		 */
		public Opening(Screen currentScreen, Screen screen) { newScreen = screen; }
		public Screen getNewScreen() { return newScreen; }
	}
}
