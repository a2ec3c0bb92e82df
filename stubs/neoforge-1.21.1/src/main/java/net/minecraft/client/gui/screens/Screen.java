// Stand-in for Minecraft 1.21.1: the base GUI screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	public final List<AbstractWidget> renderables = new ArrayList<>();

	protected Screen(Component title) { this.title = title; }
	/**
	 * Checks only the two Control keys; on macOS Minecraft checks the Command keys instead.
	 */
	public static boolean hasControlDown() { return InputConstants.isKeyDown(0L, 341) || InputConstants.isKeyDown(0L, 345); }
	public Component getTitle() { return this.title; }

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		font = minecraft.font;
		this.width = width;
		this.height = height;
		renderables.clear();
		init();
	}

	protected void init() { }

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		renderables.add(widget);
		return widget;
	}

	public void tick() { }

	/**
	 * Draws only the widgets here; Minecraft's Screen.render also draws the background first.
	 */
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : renderables) widget.render(graphics, mouseX, mouseY, partialTick);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (AbstractWidget widget : renderables) if (widget.mouseClicked(mouseX, mouseY, button)) return true;
		return false;
	}

	public void removed() { }
	public void onClose() { minecraft.setScreen(null); }

	public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
		return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
	}
}
