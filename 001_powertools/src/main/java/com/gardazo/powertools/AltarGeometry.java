/*
 * Reads the celestial altar model, a JSON document on the classpath, and turns its altar.collision
 * array into an immutable list of axis-aligned boxes. The list is built once, during class
 * initialisation. A missing or malformed model therefore fails the first use of the class rather
 * than a later lookup.
 */
package com.gardazo.powertools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Loads the altar collision boxes from the bbmodel. */
public final class AltarGeometry {
	public static final String MODEL_PATH = "/assets/novoldpowertools/models/entity/celestial_altar.bbmodel";
	/**
	 * Number of blocks between the altar base and its core block. Other altar code adds or
	 * subtracts it to move between the two positions.
	 */
	public static final int CORE_HEIGHT = 4;

	public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
	}

	public static final List<Box> COLLISION = loadCollision();

	private AltarGeometry() {
	}

	public static JsonObject readModel() {
		try (InputStream stream = AltarGeometry.class.getResourceAsStream(MODEL_PATH)) {
			if (stream == null)
				throw new IllegalStateException("Missing celestial altar model");
			return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception exception) {
			throw new IllegalStateException("Cannot load celestial altar model", exception);
		}
	}

	private static List<Box> loadCollision() {
		JsonArray array = readModel().getAsJsonObject("altar").getAsJsonArray("collision");
		List<Box> result = new ArrayList<>(array.size());
		for (JsonElement element : array) {
			JsonArray box = element.getAsJsonArray();
			// Each entry holds six numbers: min x, y, z, then max x, y, z. The collision proxies
			// add these offsets to the altar's base position.
			result.add(new Box(box.get(0).getAsDouble(), box.get(1).getAsDouble(), box.get(2).getAsDouble(),
					box.get(3).getAsDouble(), box.get(4).getAsDouble(), box.get(5).getAsDouble()));
		}
		return List.copyOf(result);
	}
}
