// Stand-in for NeoForge 21.1: fired when a texture atlas has been stitched.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.neoforged.bus.api.Event;

public class TextureAtlasStitchedEvent extends Event {
	private final TextureAtlas atlas;

	public TextureAtlasStitchedEvent(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public TextureAtlas getAtlas() {
		return atlas;
	}
}
