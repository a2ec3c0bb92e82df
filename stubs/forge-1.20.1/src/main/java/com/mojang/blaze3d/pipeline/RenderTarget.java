// Stand-in for Minecraft 1.20.1: a framebuffer; only its size and texture ids are kept.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private static int nextTexture = 1;
    public int f_83915_;
    public int f_83916_;
    private final int colorTexture = nextTexture++;
    private final int depthTexture = nextTexture++;

    public RenderTarget(int width, int height) { m_83941_(width, height, false); }

    /**
     * Only stores the size; Minecraft also rebuilds the GL buffers here.
     */
    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public int m_83975_() { return colorTexture; }
    public int m_83980_() { return depthTexture; }
    public void m_83945_(RenderTarget other) { }
    public void m_83947_(boolean setViewport) { }
}
