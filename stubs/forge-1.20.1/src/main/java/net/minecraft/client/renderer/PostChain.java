// Stand-in for Minecraft 1.20.1: a post-processing chain read from its JSON; a missing file throws IOException as in the game.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import standin.Launcher;

public class PostChain implements AutoCloseable {
    private final ResourceManager resources;
    private final ResourceLocation location;
    private final Map<String, RenderTarget> targets = new HashMap<>();
    private final List<PostPass> passes = new ArrayList<>();

    /**
     * Only the targets are read from the JSON, and the passes it lists are not added, unlike
     * Minecraft.
     */
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screen, ResourceLocation location) throws IOException {
        this.resources = resources;
        this.location = location;
        JsonObject json = EffectInstance.readJson(resources, location);
        for (JsonElement target : json.has("targets") ? json.getAsJsonArray("targets") : new JsonArray()) {
            String name = target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString();
            targets.put(name, new RenderTarget(screen.f_83915_, screen.f_83916_));
        }
    }

    public PostPass m_110042_(String name, RenderTarget in, RenderTarget out) throws IOException {
        PostPass pass = new PostPass(resources, name, in, out);
        passes.add(pass);
        return pass;
    }

    public RenderTarget m_110036_(String name) { return targets.get(name); }
    public void m_110025_(int width, int height) { targets.values().forEach(t -> t.m_83941_(width, height, false)); }
    /**
     * Records the chain's location instead of running its passes as Minecraft does.
     */
    public void m_110023_(float partialTick) { Launcher.POSTS.add(location.toString()); }

    public void close() {
        passes.forEach(PostPass::close);
        passes.clear();
    }
}
