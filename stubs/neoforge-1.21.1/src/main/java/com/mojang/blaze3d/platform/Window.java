// Stand-in for Minecraft 1.21.1: the game window (854x480, GUI scale 2).
package com.mojang.blaze3d.platform;

public final class Window {
	public int getWidth() { return 854; }
	public int getHeight() { return 480; }
	public int getGuiScaledWidth() { return 427; }
	public int getGuiScaledHeight() { return 240; }
}
