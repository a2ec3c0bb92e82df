// Stand-in for NeoForge 21.1: container screen events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.bus.api.Event;

public abstract class ContainerScreenEvent extends Event {
	private final AbstractContainerScreen<?> containerScreen;

	protected ContainerScreenEvent(AbstractContainerScreen<?> containerScreen) { this.containerScreen = containerScreen; }
	public AbstractContainerScreen<?> getContainerScreen() { return containerScreen; }

	public abstract static class Render extends ContainerScreenEvent {
		private final GuiGraphics guiGraphics;

		/**
		 * The mouse position is dropped here, while NeoForge's event keeps it for getMouseX and
		 * getMouseY.
		 */
		protected Render(AbstractContainerScreen<?> screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
			super(screen);
			this.guiGraphics = guiGraphics;
		}

		public GuiGraphics getGuiGraphics() { return guiGraphics; }

		public static class Foreground extends Render {
			public Foreground(AbstractContainerScreen<?> screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
				super(screen, guiGraphics, mouseX, mouseY);
			}
		}
	}
}
