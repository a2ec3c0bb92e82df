// Stand-in for Minecraft 1.21.1: a sprite's place in its atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
	private final SpriteContents contents;
	private final float u0, u1, v0, v1;

	public TextureAtlasSprite(SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
		this.contents = contents;
		u0 = (float) x / atlasWidth;
		u1 = (float) (x + contents.width()) / atlasWidth;
		v0 = (float) y / atlasHeight;
		v1 = (float) (y + contents.height()) / atlasHeight;
	}

	public SpriteContents contents() { return contents; }
	public float getU(float u) { return u0 + (u1 - u0) * u; }
	public float getV(float v) { return v0 + (v1 - v0) * v; }
	public float getUOffset(float u) { return (u - u0) / (u1 - u0); }
	public float getVOffset(float v) { return (v - v0) / (v1 - v0); }
}
