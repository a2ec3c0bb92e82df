// Stand-in for Minecraft 1.21.1: a sprite's source image and frame size.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

/**
 * Keeps no animation state, unlike the game's class, which builds one from the animation metadata.
 */
public class SpriteContents {
	private final ResourceLocation name;
	private final int width;
	private final int height;
	private final NativeImage originalImage;
	private final ResourceMetadata metadata;

	public SpriteContents(ResourceLocation name, int width, int height, NativeImage originalImage, ResourceMetadata metadata) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.originalImage = originalImage;
		this.metadata = metadata;
	}

	public ResourceLocation name() { return name; }
	public ResourceMetadata metadata() { return metadata; }
	public int width() { return width; }
	public int height() { return height; }
	public NativeImage getOriginalImage() { return originalImage; }
}
