// Stand-in for Minecraft 1.20.1: the en_us translations read from the classpath's lang files.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import standin.Resources;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            for (Map.Entry<String, URL> e : Resources.scan("assets", "/lang/en_us.json").entrySet()) {
                for (Map.Entry<String, JsonElement> t : Resources.readJson(e.getValue()).entrySet()) {
                    instance.table.put(t.getKey(), t.getValue().getAsString());
                }
            }
        }
        return instance;
    }

    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }
}
