// Stand-in for Minecraft 1.21.1: input key identities.
package com.mojang.blaze3d.platform;

import java.util.*;

public class InputConstants {
	public static final Set<Integer> HELD = new HashSet<>(); // the keys held down, as the window reports them

	public static boolean isKeyDown(long window, int key) { return HELD.contains(key); }

	public enum Type {
		KEYSYM, MOUSE;

		private final Map<Integer, Key> keys = new HashMap<>();

		public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
	}

	public static final class Key {
		private final Type type;
		private final int value;

		private Key(Type type, int value) {
			this.type = type;
			this.value = value;
		}

		public Type getType() { return type; }
		public int getValue() { return value; }
	}
}
