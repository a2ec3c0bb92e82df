// Stand-in for Forge 47: screen events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    public static class Opening extends ScreenEvent {
        private final Screen newScreen;

        /**
         * The current screen is dropped here; Forge keeps it.
         */
        public Opening(Screen currentScreen, Screen screen) { newScreen = screen; }
        public Screen getNewScreen() { return newScreen; }
    }
}
