// Stand-in for Forge 47: HUD rendering events.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    /**
     * The window and partial tick are dropped here; Forge keeps both.
     */
    protected RenderGuiEvent(Window window, GuiGraphics guiGraphics, float partialTick) { this.guiGraphics = guiGraphics; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public static class Post extends RenderGuiEvent {
        public Post(Window window, GuiGraphics guiGraphics, float partialTick) { super(window, guiGraphics, partialTick); }
    }
}
