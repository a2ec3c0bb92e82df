// Stand-in for Minecraft 1.20.1: the loaded recipes (data/<ns>/recipes/*.json read through their serializers).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import standin.Resources;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    public void loadFromClasspath() {
        byName.clear();
        for (Map.Entry<String, URL> file : Resources.scan("data", ".json").entrySet()) {
            String[] parts = file.getKey().split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipes")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try {
                JsonObject json = Resources.readJson(file.getValue());
                // Forge load conditions in the JSON are not evaluated; Forge skips a recipe whose
                // conditions fail, whereas this stub loads it anyway.
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(type);
                if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
                byName.put(id, serializer.m_6729_(id, json));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : byName.values()) {
            if (recipe.m_6671_() == type) out.add((T) recipe);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : byName.values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }
}
