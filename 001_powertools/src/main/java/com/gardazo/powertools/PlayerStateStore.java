/*
 * Keeps per-player state in two tiers. Booleans and strings are written to the player's persistent
 * data under the given key. Transient flags live only in a static concurrent map keyed by player
 * instance, so they are never saved.
 */
package com.gardazo.powertools;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class PlayerStateStore {

    private PlayerStateStore() {
    }

    public static boolean getBool(Player player, String key) {
        // Booleans are stored as ints, 1 or 0, and any non-zero value reads as true.
        return player.getPersistentData().m_128451_(key) != 0;
    }

    public static void setBool(Player player, String key, boolean on) {
        player.getPersistentData().m_128405_(key, on ? 1 : 0);
    }

    public static String getStr(Player player, String key) {
        return player.getPersistentData().m_128461_(key);
    }

    public static void setStr(Player player, String key, String value) {
        player.getPersistentData().m_128359_(key, value);
    }

    // ── 瞬时标记：纯内存，不写进持久数据 ───────────────────────────
    private static final Map<String, Set<String>> TRANSIENT_ON = new ConcurrentHashMap<>();

    /**
     * Joins m_20148_ with the identity hash, so two entity objects for the same player keep
     * separate transient sets.
     */
    private static String instanceKey(Player player) {
        return player.m_20148_() + "/" + Integer.toHexString(System.identityHashCode(player));
    }

    public static boolean getTransient(Player player, String key) {
        Set<String> keys = TRANSIENT_ON.get(instanceKey(player));
        return keys != null && keys.contains(key);
    }

    public static void setTransient(Player player, String key, boolean on) {
        TRANSIENT_ON.compute(instanceKey(player), (id, keys) -> {
            Set<String> set = keys == null ? ConcurrentHashMap.newKeySet() : keys;
            if (on) set.add(key); else set.remove(key);
            // Returning null removes the map entry once its last key is cleared, so empty sets do
            // not accumulate.
            return set.isEmpty() ? null : set;
        });
    }

    public static void clearTransient(Player player) {
        TRANSIENT_ON.remove(instanceKey(player));
    }
}
