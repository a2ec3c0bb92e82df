// Stand-in for Minecraft 1.21.1: textures registered by location.
package net.minecraft.client.renderer.texture;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

	public void register(ResourceLocation location, AbstractTexture texture) {
		AbstractTexture old = textures.put(location, texture);
		if (old != null && old != texture) old.close();
	}

	/**
	 * Unknown locations give null here; the game loads and registers a texture instead.
	 */
	public AbstractTexture getTexture(ResourceLocation location) { return textures.get(location); }

	public void release(ResourceLocation location) {
		AbstractTexture old = textures.remove(location);
		if (old != null) old.close();
	}
}
