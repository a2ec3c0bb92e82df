// Stand-in for Minecraft 1.21.1: one pass of a post chain.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.function.IntSupplier;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostPass implements AutoCloseable {
	private final EffectInstance effect;

	public PostPass(ResourceManager resources, String name, RenderTarget in, RenderTarget out) throws IOException {
		effect = new EffectInstance(resources, name);
	}

	/**
	 * Ignored here, while the game binds the texture as a sampler for this pass.
	 */
	public void addAuxAsset(String name, IntSupplier texture, int width, int height) { }
	public EffectInstance getEffect() { return effect; }
	public void close() { effect.close(); }
}
