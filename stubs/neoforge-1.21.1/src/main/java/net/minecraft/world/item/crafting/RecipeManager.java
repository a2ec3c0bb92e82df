// Stand-in for Minecraft 1.21.1: the loaded recipes (data/<ns>/recipe/*.json read through their serializers' codecs).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.net.URL;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import standin.Resources;

/**
 * Reads data/<namespace>/recipe JSON files from the classpath through each serializer's codec,
 * logging and skipping any that fail. Lookups scan in load order and return the first match.
 */
public class RecipeManager {
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Recipes are kept bare here, whereas vanilla wraps each in a RecipeHolder with its id.
	 */
	private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

	public void loadFromClasspath() {
		byName.clear();
		for (Map.Entry<String, URL> file : Resources.scan("data", ".json").entrySet()) {
			String[] parts = file.getKey().split("/", 4);
			if (parts.length < 4 || !parts[2].equals("recipe")) continue;
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
			try {
				JsonObject json = Resources.readJson(file.getValue());
				ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
				RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
				if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
				byName.put(id, serializer.codec().decode(JsonOps.INSTANCE, json).result()
						.orElseThrow(() -> new IllegalArgumentException("Cannot decode recipe " + id)));
			} catch (RuntimeException e) {
				LOGGER.error("Parsing error loading recipe {}", id, e);
			}
		}
		LOGGER.info("Loaded {} recipes", byName.size());
	}

	@SuppressWarnings("unchecked")
	public <I extends RecipeInput, T extends Recipe<I>> List<T> getAllRecipesFor(RecipeType<T> type) {
		List<T> out = new ArrayList<>();
		for (Recipe<?> recipe : byName.values()) {
			if (recipe.getType() == type) out.add((T) recipe);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	public <I extends RecipeInput, T extends Recipe<I>> Optional<T> getRecipeFor(RecipeType<T> type, I input, Level level) {
		for (Recipe<?> recipe : byName.values()) {
			if (recipe.getType() == type && ((T) recipe).matches(input, level)) return Optional.of((T) recipe);
		}
		return Optional.empty();
	}
}
