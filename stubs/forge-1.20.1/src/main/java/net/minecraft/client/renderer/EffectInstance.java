// Stand-in for Minecraft 1.20.1: a shader program read from shaders/program/<name>.json with its vertex and fragment files (a missing file throws); declared uniforms keep their values.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance implements AutoCloseable {
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws IOException {
        JsonObject json = readJson(resources, program(name, ".json"));
        for (String stage : new String[] {"vertex", "fragment"}) {
            ResourceLocation file = program(json.get(stage).getAsString(), stage.equals("vertex") ? ".vsh" : ".fsh");
            resources.m_213713_(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
        }
        for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
            JsonObject declared = uniform.getAsJsonObject();
            uniforms.put(declared.get("name").getAsString(), new AbstractUniform(declared.get("count").getAsInt()));
        }
    }

    private static ResourceLocation program(String name, String extension) {
        ResourceLocation id = new ResourceLocation(name);
        return new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + extension);
    }

    static JsonObject readJson(ResourceManager resources, ResourceLocation location) throws IOException {
        try (Reader reader = new InputStreamReader(resources.m_213713_(location)
                .orElseThrow(() -> new FileNotFoundException(location.toString())).m_215507_())) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * An undeclared name gives a fresh, unattached uniform here, unlike Minecraft, which returns
     * null.
     */
    public AbstractUniform m_108960_(String name) { return uniforms.getOrDefault(name, new AbstractUniform(16)); }
    /**
     * Does nothing, unlike Minecraft, which releases the compiled program.
     */
    public void close() { }
}
