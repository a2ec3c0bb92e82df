// Stand-in for Minecraft 1.21.1: a framebuffer; only its size and texture ids are kept.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
	private static int nextTexture = 1;
	public int width;
	public int height;
	/**
	 * These ids come from a counter, and no GL texture is created.
	 */
	private final int colorTexture = nextTexture++;
	private final int depthTexture = nextTexture++;

	public RenderTarget(int width, int height) { resize(width, height, false); }

	public void resize(int width, int height, boolean clearError) {
		this.width = width;
		this.height = height;
	}

	public int getColorTextureId() { return colorTexture; }
	public int getDepthTextureId() { return depthTexture; }
	public void copyDepthFrom(RenderTarget other) { }
	public void bindWrite(boolean setViewport) { }
}
