// Stand-in for Minecraft 1.21.1: the player's inventory screen.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
	private static final ResourceLocation BACKGROUND = ResourceLocation.parse("textures/gui/container/inventory.png");

	public InventoryScreen(Player player) {
		super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
		titleLabelX = 97;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		renderTooltip(graphics, mouseX, mouseY);
	}

	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
		LocalPlayer player = minecraft.player;
		PoseStack pose = graphics.pose();
		pose.pushPose();
		pose.translate(leftPos + 51, topPos + 75, 50);
		pose.scale(30f, 30f, -30f);
		// Renders the player at a fixed angle; Minecraft turns the model to follow the mouse.
		minecraft.rendererFor(player).render(player, 0f, 1f, pose, graphics.bufferSource(), 0xF000F0);
		pose.popPose();
		graphics.bufferSource().endBatch();
	}
}
