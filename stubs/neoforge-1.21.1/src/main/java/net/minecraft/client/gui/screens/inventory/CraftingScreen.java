// Stand-in for Minecraft 1.21.1: the crafting table screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> {
	private static final ResourceLocation BACKGROUND = ResourceLocation.parse("textures/gui/container/crafting_table.png");

	public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
		// Adds no recipe book button, unlike Minecraft's crafting screen.
		super(menu, inventory, title);
		titleLabelX = 29;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderTooltip(graphics, mouseX, mouseY);
	}

	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
	}
}
