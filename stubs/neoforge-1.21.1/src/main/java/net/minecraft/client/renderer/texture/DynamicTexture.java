// Stand-in for Minecraft 1.21.1: a texture whose pixels the code writes; uploads are counted.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final NativeImage pixels;
	public int uploads;

	public DynamicTexture(int width, int height, boolean useCalloc) { pixels = new NativeImage(width, height, useCalloc); }
	public NativeImage getPixels() { return pixels; }
	public void upload() { uploads++; }
	public void close() { pixels.close(); }
}
