// Stand-in for Minecraft 1.21.1: a GUI widget with bounds, message and active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public int x;
	public int y;
	protected int width;
	protected int height;
	private final Component message;
	public boolean active = true;
	public boolean visible = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!visible) return;
		graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
		graphics.drawCenteredString(Minecraft.getInstance().font, message, this.x + this.width / 2, this.y + (this.height - 8) / 2,
				active ? 0xFFFFFF : 0xA0A0A0);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		boolean inside = mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
		// Plays no click sound here, unlike Minecraft, which plays one before onClick.
		if (!active || !visible || button != 0 || !inside) return false;
		onClick(mouseX, mouseY);
		return true;
	}

	public void onClick(double mouseX, double mouseY) { }
	public Component getMessage() { return message; }
}
