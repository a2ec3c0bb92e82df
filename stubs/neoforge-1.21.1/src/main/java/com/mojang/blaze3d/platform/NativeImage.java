// Stand-in for Minecraft 1.21.1: an image held in memory, pixels as ABGR ints like the game's RGBA layout.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;
	private final int[] pixels;

	public NativeImage(int width, int height, boolean useCalloc) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static NativeImage read(InputStream stream) throws IOException {
		BufferedImage png = ImageIO.read(stream);
		if (png == null) throw new IOException("Not a PNG image");
		NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
		for (int i = 0; i < image.pixels.length; i++) {
			int argb = png.getRGB(i % image.width, i / image.width);
			image.pixels[i] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
		}
		return image;
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getPixelRGBA(int x, int y) { return pixels[index(x, y)]; }
	public void setPixelRGBA(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }
	public int[] getPixelsRGBA() { return pixels.clone(); }

	private int index(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds");
		return y * width + x;
	}

	/**
	 * Nothing is freed here, whereas the game's close releases the native pixel memory.
	 */
	public void close() { }
}
