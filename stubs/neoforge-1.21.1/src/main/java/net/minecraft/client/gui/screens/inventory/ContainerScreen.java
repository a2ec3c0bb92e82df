// Stand-in for Minecraft 1.21.1: the chest screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
	public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
		// Keeps the inherited image height, unlike Minecraft, which sizes it to the chest's row
		// count.
		super(menu, inventory, title);
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderTooltip(graphics, mouseX, mouseY);
	}

	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(ResourceLocation.parse("textures/gui/container/generic_54.png"), leftPos, topPos, 0, 0, imageWidth, imageHeight);
	}
}
