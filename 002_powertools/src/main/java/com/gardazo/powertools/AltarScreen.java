/*
 * Client screen for the altar menu. It draws a flat dark panel with a thin border, shows the dust
 * count the menu reports against the required amount, and offers a start button. Clicking sends a
 * container-button packet carrying BUTTON_START to the server. The button's enabled state is
 * copied from menu.canStart when the screen opens and again on every container tick, so it follows
 * menu data synced from the server.
 */
package com.gardazo.powertools;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.world.entity.player.Inventory;

/** 64-dust charging screen with a start button that asks the server to begin. */
public final class AltarScreen extends AbstractContainerScreen<AltarMenu> {
	/**
	 * Colours are ARGB. The panel's alpha of F0 leaves it slightly translucent, while the other
	 * colours are opaque.
	 */
	private static final int PANEL = 0xF00D0C18;
	private static final int BORDER = 0xFF4A3B78;
	private static final int ACCENT = 0xFFB787FF;
	private static final int TEXT_DIM = 0xFF9A8CB8;
	private Button startButton;

	public AltarScreen(AltarMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		imageWidth = 176;
		imageHeight = 176;
		inventoryLabelY = 86;
	}

	@Override
	protected void init() {
		super.init();
		// The button spans x 26 to 150 of the panel, just below the status line drawn at y 52.
		startButton = addRenderableWidget(Button
				.builder(Component.translatable("altar.novoldpowertools.ui.start"),
						button -> Objects.requireNonNull(minecraft).getConnection().send(
								new ServerboundContainerButtonClickPacket(menu.containerId, AltarMenu.BUTTON_START)))
				.bounds(leftPos + 26, topPos + 64, 124, 20).build());
		startButton.active = menu.canStart();
	}

	@Override
	public void containerTick() {
		super.containerTick();
		// Guards against a tick arriving before init has created the button.
		if (startButton != null)
			startButton.active = menu.canStart();
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = leftPos;
		int y = topPos;
		int w = imageWidth;
		int h = imageHeight;
		// Draws the full panel, then one-pixel border lines on each edge, single accent pixels
		// just inside the corners, and a divider under the title.
		graphics.fill(x, y, x + w, y + h, PANEL);
		graphics.fill(x, y, x + w, y + 1, BORDER);
		graphics.fill(x, y + h - 1, x + w, y + h, BORDER);
		graphics.fill(x, y, x + 1, y + h, BORDER);
		graphics.fill(x + w - 1, y, x + w, y + h, BORDER);
		graphics.fill(x + 1, y + 1, x + 2, y + 2, ACCENT);
		graphics.fill(x + w - 2, y + 1, x + w - 1, y + 2, ACCENT);
		graphics.fill(x + 1, y + h - 2, x + 2, y + h - 1, ACCENT);
		graphics.fill(x + w - 2, y + h - 2, x + w - 1, y + h - 1, ACCENT);
		graphics.fill(x + 8, y + 18, x + w - 8, y + 19, 0xFF241C3E);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.drawString(font, title, titleLabelX, titleLabelY, 0xFFD8C7FF, false);
		graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, TEXT_DIM, false);
		int count = menu.dustCount();
		// The status switches to ready once the count reaches REQUIRED_DUST, and its colour
		// changes with it. The key receives the count, the requirement and 30 as format arguments.
		String statusKey = count >= AnnihilationAltarEntity.REQUIRED_DUST
				? "altar.novoldpowertools.ui.ready"
				: "altar.novoldpowertools.ui.need_dust";
		graphics.drawCenteredString(font, Component.translatable(statusKey, count,
				AnnihilationAltarEntity.REQUIRED_DUST, 30), imageWidth / 2, 52,
				count >= AnnihilationAltarEntity.REQUIRED_DUST ? ACCENT : TEXT_DIM);
		graphics.drawCenteredString(font, Component.translatable("altar.novoldpowertools.ui.slot", count,
				AnnihilationAltarEntity.REQUIRED_DUST), imageWidth / 2, 20, TEXT_DIM);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// Drawn after super.render so hovered-slot tooltips appear on top.
		renderTooltip(graphics, mouseX, mouseY);
	}
}
