// Stand-in for Minecraft 1.21.1: the smithing table screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmithingMenu;

public class SmithingScreen extends AbstractContainerScreen<SmithingMenu> {
	public SmithingScreen(SmithingMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderTooltip(graphics, mouseX, mouseY);
	}

	/**
	 * Draws no armor stand preview, unlike Minecraft's smithing screen.
	 */
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(ResourceLocation.parse("textures/gui/container/smithing.png"), leftPos, topPos, 0, 0, imageWidth, imageHeight);
	}
}
