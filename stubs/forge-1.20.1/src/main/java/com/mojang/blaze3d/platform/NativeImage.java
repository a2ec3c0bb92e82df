// Stand-in for Minecraft 1.20.1: an image held in memory, pixels as ABGR ints like the game's RGBA layout.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * useCalloc is ignored and pixels always start at zero, unlike the game, which leaves memory
     * uninitialised when it is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage png = ImageIO.read(stream);
        if (png == null) throw new IOException("Not a PNG image");
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
        for (int i = 0; i < image.pixels.length; i++) {
            int argb = png.getRGB(i % image.width, i / image.width);
            image.pixels[i] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
        }
        return image;
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public int m_84985_(int x, int y) { return pixels[index(x, y)]; }
    public void m_84988_(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }
    public int[] m_266370_() { return pixels.clone(); }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds");
        return y * width + x;
    }

    /**
     * Does nothing, so pixels stay readable after closing, unlike the game, which frees them and
     * then throws on access.
     */
    public void close() { }
}
