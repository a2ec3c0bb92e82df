// Stand-in for Minecraft 1.21.1: a texture known to the texture manager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
	public void close() { }
}
