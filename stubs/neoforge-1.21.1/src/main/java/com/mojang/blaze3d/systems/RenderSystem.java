// Stand-in for Minecraft 1.21.1: render state calls; they do nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
	public static void setShaderColor(float red, float green, float blue, float alpha) {
	}

	public static void depthFunc(int function) { }
	public static void enableDepthTest() { }
	public static void depthMask(boolean write) { }
	public static void disableBlend() { }
}
