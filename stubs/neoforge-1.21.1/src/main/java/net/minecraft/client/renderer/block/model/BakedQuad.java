// Stand-in for Minecraft 1.21.1: a baked model quad (8 ints per vertex: x, y, z, colour, u, v, light, normal).
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
	private final int[] vertices;
	private final TextureAtlasSprite sprite;

	public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
		this.vertices = vertices;
		this.sprite = sprite;
	}

	public int[] getVertices() { return vertices; }
	public TextureAtlasSprite getSprite() { return sprite; }
}
