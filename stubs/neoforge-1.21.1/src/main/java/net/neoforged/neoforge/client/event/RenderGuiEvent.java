// Stand-in for NeoForge 21.1: HUD rendering events.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
	private final GuiGraphics guiGraphics;

	protected RenderGuiEvent(Window window, GuiGraphics guiGraphics, float partialTick) { this.guiGraphics = guiGraphics; }
	public GuiGraphics getGuiGraphics() { return guiGraphics; }

	public static class Post extends RenderGuiEvent {
		public Post(Window window, GuiGraphics guiGraphics, float partialTick) { super(window, guiGraphics, partialTick); }
	}
}
