// Stand-in for Minecraft 1.21.1: a shader program read from shaders/program/<name>.json (a missing file throws); uniforms keep their values.
package net.minecraft.client.renderer;

import com.google.gson.*;
import com.mojang.blaze3d.shaders.AbstractUniform;
import java.io.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance implements AutoCloseable {
	private final Map<String, AbstractUniform> uniforms = new HashMap<>();

	public EffectInstance(ResourceManager resources, String name) throws IOException {
		ResourceLocation id = ResourceLocation.parse(name);
		readJson(resources, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json"));
	}

	static JsonObject readJson(ResourceManager resources, ResourceLocation location) throws IOException {
		try (Reader reader = new InputStreamReader(resources.getResource(location)
				.orElseThrow(() -> new FileNotFoundException(location.toString())).open())) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/**
	 * Every name gets its own stored uniform, while the game returns a shared dummy for names the
	 * program does not declare.
	 */
	public AbstractUniform safeGetUniform(String name) { return uniforms.computeIfAbsent(name, n -> new AbstractUniform(16)); }
	public void close() { }
}
