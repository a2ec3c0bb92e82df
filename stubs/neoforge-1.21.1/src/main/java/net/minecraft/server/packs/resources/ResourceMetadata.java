// Stand-in for Minecraft 1.21.1: the .mcmeta of a resource, read section by section.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record ResourceMetadata(JsonObject json) {
	public static final ResourceMetadata EMPTY = new ResourceMetadata(new JsonObject());

	public <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer) {
		String name = serializer.getMetadataSectionName();
		return json.has(name) ? Optional.of(serializer.fromJson(json.getAsJsonObject(name))) : Optional.empty();
	}
}
