// Stand-in for Minecraft 1.20.1: a sprite's source image and frame size.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, int width, int height, NativeImage originalImage) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.originalImage = originalImage;
    }

    public ResourceLocation m_246162_() { return name; }
    public int m_246492_() { return width; }
    public int m_245330_() { return height; }
    public NativeImage getOriginalImage() { return originalImage; }
}
