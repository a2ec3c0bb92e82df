// Stand-in for Minecraft's loot tables, the part both host stand-ins share: rolling pools of weighted entries read from JSON.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public final class Loot {
    private Loot() {
    }

    // One item id and count for each stack that the pools yield.
    public static List<Map.Entry<String, Integer>> roll(List<JsonObject> pools, float luck, boolean killedByPlayer, long seed) {
        Random r = new Random(seed);
        List<Map.Entry<String, Integer>> out = new ArrayList<>();
        for (JsonObject pool : pools) {
            if (!test(pool.get("conditions"), killedByPlayer, r)) {
                continue;
            }
            int rolls = count(pool.get("rolls"), r) + (int) Math.floor(number(pool.get("bonus_rolls"), r) * luck);
            for (int i = 0; i < rolls; i++) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : array(pool, "entries")) {
                    expand(e.getAsJsonObject(), killedByPlayer, r, found);
                }
                int total = 0;
                for (JsonObject e : found) {
                    total += weight(e, luck);
                }
                JsonObject pick = null;
                for (int n = found.size() == 1 || total <= 0 ? 0 : r.nextInt(total), j = 0; total > 0 && pick == null; j++) {
                    if ((n -= weight(found.get(j), luck)) < 0) {
                        pick = found.get(j);
                    }
                }
                // Only item entries yield a stack here; vanilla also yields the items of a tag
                // entry and rolls the table a loot_table entry names.
                if (pick == null || !name(pick, "type").equals("item")) {
                    continue;
                }
                int count = apply(array(pick, "functions"), 1, killedByPlayer, r);
                count = apply(array(pool, "functions"), count, killedByPlayer, r);
                if (count > 0) {
                    out.add(new AbstractMap.SimpleEntry<>(pick.get("name").getAsString(), count));
                }
            }
        }
        return out;
    }

    private static boolean expand(JsonObject e, boolean killedByPlayer, Random r, List<JsonObject> found) {
        if (!test(e.get("conditions"), killedByPlayer, r)) {
            return false;
        }
        switch (name(e, "type")) {
            case "alternatives" -> {
                for (JsonElement c : array(e, "children")) {
                    if (expand(c.getAsJsonObject(), killedByPlayer, r, found)) {
                        break;
                    }
                }
            }
            case "group" -> array(e, "children").forEach(c -> expand(c.getAsJsonObject(), killedByPlayer, r, found));
            case "sequence" -> {
                for (JsonElement c : array(e, "children")) {
                    if (!expand(c.getAsJsonObject(), killedByPlayer, r, found)) {
                        break;
                    }
                }
            }
            default -> found.add(e);
        }
        return true;
    }

    private static boolean test(JsonElement conditions, boolean killedByPlayer, Random r) {
        if (conditions != null) {
            for (JsonElement c : conditions.getAsJsonArray()) {
                JsonObject condition = c.getAsJsonObject();
                boolean holds = switch (name(condition, "condition")) {
                    case "killed_by_player" -> killedByPlayer != (condition.has("inverse") && condition.get("inverse").getAsBoolean());
                    // The looting_multiplier is ignored here, so the chance never rises with
                    // looting; vanilla adds looting level times that multiplier to it.
                    case "random_chance", "random_chance_with_looting" -> r.nextFloat() < condition.get("chance").getAsFloat();
                    // Any other condition counts as met here, where vanilla evaluates each kind,
                    // such as match_tool.
                    default -> true;
                };
                if (!holds) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int apply(JsonArray functions, int count, boolean killedByPlayer, Random r) {
        for (JsonElement f : functions) {
            JsonObject fn = f.getAsJsonObject();
            // Only set_count changes the count here; other functions, such as looting_enchant, are
            // skipped, where vanilla applies each.
            if (name(fn, "function").equals("set_count") && test(fn.get("conditions"), killedByPlayer, r)) {
                int n = count(fn.get("count"), r);
                count = fn.has("add") && fn.get("add").getAsBoolean() ? count + n : n;
            }
        }
        return count;
    }

    private static int weight(JsonObject e, float luck) {
        int w = e.has("weight") ? e.get("weight").getAsInt() : 1;
        int q = e.has("quality") ? e.get("quality").getAsInt() : 0;
        return Math.max((int) Math.floor(w + q * luck), 0);
    }

    private static float number(JsonElement v, Random r) {
        if (v == null || v.isJsonPrimitive()) {
            return v == null ? 0 : v.getAsFloat();
        }
        JsonObject o = v.getAsJsonObject();
        float min = number(o.has("value") ? o.get("value") : o.get("min"), r);
        return o.has("value") ? min : min + r.nextFloat() * (number(o.get("max"), r) - min);
    }

    private static int count(JsonElement v, Random r) {
        if (v != null && v.isJsonObject() && v.getAsJsonObject().has("min")) {
            int min = (int) Math.floor(number(v.getAsJsonObject().get("min"), r));
            int max = (int) Math.floor(number(v.getAsJsonObject().get("max"), r));
            return min >= max ? min : min + r.nextInt(max - min + 1);
        }
        return Math.round(number(v, r));
    }

    private static String name(JsonObject o, String key) {
        String s = o.has(key) ? o.get(key).getAsString() : "";
        return s.startsWith("minecraft:") ? s.substring(10) : s;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    // Checks a table's pools as they are read: each has its rolls, each entry its type, each item entry a known item.
    public static List<JsonObject> pools(JsonObject table, Predicate<String> knownItem) {
        List<JsonObject> pools = new ArrayList<>();
        for (JsonElement p : array(table, "pools")) {
            JsonObject pool = p.getAsJsonObject().deepCopy();
            if (!pool.has("rolls")) {
                throw new JsonParseException("Missing rolls, expected to find a JsonObject or number");
            }
            array(pool, "entries").forEach(e -> validate(e.getAsJsonObject(), knownItem));
            pools.add(pool);
        }
        return pools;
    }

    private static void validate(JsonObject entry, Predicate<String> knownItem) {
        if (!entry.has("type")) {
            throw new JsonParseException("Missing type, expected to find a string");
        }
        if (name(entry, "type").equals("item") && !knownItem.test(entry.has("name") ? entry.get("name").getAsString() : "")) {
            throw new JsonParseException("Unknown item " + entry.get("name"));
        }
        array(entry, "children").forEach(c -> validate(c.getAsJsonObject(), knownItem));
    }
}
