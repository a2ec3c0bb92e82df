// Stand-in for Minecraft 1.21.1: a post-processing chain read from its JSON; a missing file throws IOException as in the game.
package net.minecraft.client.renderer;

import com.google.gson.*;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.*;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
	private final ResourceManager resources;
	private final Map<String, RenderTarget> targets = new HashMap<>();
	private final List<PostPass> passes = new ArrayList<>();
	private final String id;

	public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screen, ResourceLocation location) throws IOException {
		this.resources = resources;
		id = location.toString();
		JsonObject json = EffectInstance.readJson(resources, location);
		for (JsonElement target : json.has("targets") ? json.getAsJsonArray("targets") : new JsonArray()) {
			String name = target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString();
			targets.put(name, new RenderTarget(screen.width, screen.height));
		}
	}

	public PostPass addPass(String name, RenderTarget in, RenderTarget out, boolean useLinearFilter) throws IOException {
		PostPass pass = new PostPass(resources, name, in, out);
		passes.add(pass);
		return pass;
	}

	public RenderTarget getTempTarget(String name) { return targets.get(name); }
	public void resize(int width, int height) { targets.values().forEach(t -> t.resize(width, height, false)); }
	/**
	 * Runs no pass and only records this chain's id in the launcher's list, while the game renders
	 * each pass in order.
	 */
	public void process(float partialTick) { standin.Launcher.POSTS.add(id); }

	public void close() {
		passes.forEach(PostPass::close);
		passes.clear();
	}
}
