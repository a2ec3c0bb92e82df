// Stand-in for Minecraft 1.21.1: a screen showing a container menu; background, widgets, labels, then NeoForge's foreground event; slot clicks (with Shift, moves) go to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int titleLabelX = 8;
	protected int titleLabelY = 6;
	protected int inventoryLabelX = 8;
	protected int inventoryLabelY = imageHeight - 94;
	protected final T menu;
	protected final Component playerInventoryTitle = Component.translatable("container.inventory");
	protected int leftPos;
	protected int topPos;

	public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.menu = menu;
	}

	public int getXSize() { return imageWidth; }

	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	public void tick() { containerTick(); }
	protected void containerTick() { }

	protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.drawString(font, this.title, titleLabelX, titleLabelY, 0x404040, false);
		graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderBg(graphics, partialTick, mouseX, mouseY);
		super.render(graphics, mouseX, mouseY, partialTick);
		graphics.pose().pushPose();
		graphics.pose().translate(leftPos, topPos, 0);
		for (Slot slot : this.menu.slots) graphics.renderItem(slot.getItem(), slot.x, slot.y);
		graphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
		renderLabels(graphics, mouseX, mouseY);
		NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
		graphics.pose().popPose();
	}

	private Slot slotAt(double mouseX, double mouseY) {
		for (Slot slot : this.menu.slots) {
			double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
			if (x >= -1 && y >= -1 && x < 17 && y < 17) return slot;
		}
		return null;
	}

	protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
		Slot slot = slotAt(mouseX, mouseY);
		if (this.menu.getCarried().isEmpty() && slot != null && slot.hasItem()) graphics.renderTooltip(font, slot.getItem(), mouseX, mouseY);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (super.mouseClicked(mouseX, mouseY, button)) return true;
		Slot slot = slotAt(mouseX, mouseY);
		if (slot == null) return false;
		// Sends the click straight to the integrated server player's open menu, not as a packet
		// through the game mode as the game does, and drops it if that menu's container id
		// differs; only left Shift (GLFW key 340) makes a quick move, while the game accepts
		// either Shift key.
		ServerPlayer player = minecraft.getConnection().serverPlayer();
		if (player.containerMenu.containerId == menu.containerId) player.containerMenu.clicked(this.menu.slots.indexOf(slot), button, InputConstants.isKeyDown(0L, 340) ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
		return true;
	}

	public void onClose() { minecraft.player.closeContainer(); }
}
