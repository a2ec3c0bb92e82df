// Stand-in for Minecraft 1.20.1: a sprite's place in its atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.contents = contents;
        u0 = (float) x / atlasWidth;
        u1 = (float) (x + contents.m_246492_()) / atlasWidth;
        v0 = (float) y / atlasHeight;
        v1 = (float) (y + contents.m_245330_()) / atlasHeight;
    }

    public SpriteContents m_245424_() { return contents; }
    public float m_118367_(double u) { return u0 + (u1 - u0) * (float) u / 16f; }
    public float m_118393_(double v) { return v0 + (v1 - v0) * (float) v / 16f; }
    public float m_174727_(float u) { return (u - u0) / (u1 - u0) * 16f; }
    public float m_174741_(float v) { return (v - v0) / (v1 - v0) * 16f; }
}
