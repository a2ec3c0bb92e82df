// Stand-in for Minecraft 1.20.1: render state calls; the shader colour is held, the rest does nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor; }
    public static void depthFunc(int function) { }
    public static void enableDepthTest() { }
    public static void depthMask(boolean write) { }
    public static void disableBlend() { }
}
