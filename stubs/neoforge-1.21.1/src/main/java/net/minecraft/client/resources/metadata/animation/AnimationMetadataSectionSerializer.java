// Stand-in for Minecraft 1.21.1: reads an "animation" .mcmeta section.
package net.minecraft.client.resources.metadata.animation;

import com.google.gson.*;
import java.util.*;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class AnimationMetadataSectionSerializer implements MetadataSectionSerializer<AnimationMetadataSection> {
	@Override
	public String getMetadataSectionName() {
		return "animation";
	}

	@Override
	public AnimationMetadataSection fromJson(JsonObject json) {
		List<int[]> frames = new ArrayList<>();
		if (json.has("frames")) {
			for (JsonElement frame : json.getAsJsonArray("frames")) {
				JsonObject entry = frame.isJsonObject() ? frame.getAsJsonObject() : null;
				frames.add(entry == null ? new int[] {frame.getAsInt(), -1}
						: new int[] {entry.get("index").getAsInt(), entry.has("time") ? entry.get("time").getAsInt() : -1});
			}
		}
		// Values are taken without the game's range checks, so a zero or negative frametime is
		// accepted here rather than rejected.
		return new AnimationMetadataSection(frames, json.has("width") ? json.get("width").getAsInt() : -1,
				json.has("height") ? json.get("height").getAsInt() : -1, json.has("frametime") ? json.get("frametime").getAsInt() : 1,
				json.has("interpolate") && json.get("interpolate").getAsBoolean());
	}
}
