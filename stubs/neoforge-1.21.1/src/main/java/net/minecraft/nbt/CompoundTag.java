// Stand-in for Minecraft 1.21.1: an NBT compound (named values; numbers, strings, nested compounds).
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	private double num(String key) {
		return values.get(key) instanceof Number n ? n.doubleValue() : 0;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public void putDouble(String key, double value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	/**
	 * A null value is stored here and getString then returns an empty string; the game's putString
	 * throws on null.
	 */
	public void putString(String key, String value) {
		values.put(key, value);
	}

	public Tag put(String key, Tag value) {
		Object old = values.put(key, value);
		return old instanceof Tag t ? t : null;
	}

	public byte getByte(String key) {
		return (byte) num(key);
	}

	public int getInt(String key) {
		return values.get(key) instanceof Number n ? n.intValue() : 0;
	}

	public long getLong(String key) {
		return values.get(key) instanceof Number n ? n.longValue() : 0L;
	}

	public float getFloat(String key) {
		return (float) num(key);
	}

	public double getDouble(String key) {
		return num(key);
	}

	public boolean getBoolean(String key) {
		return getByte(key) != 0;
	}

	public String getString(String key) {
		return values.get(key) instanceof String s ? s : "";
	}

	public CompoundTag getCompound(String key) {
		return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
	}

	public CompoundTag merge(CompoundTag other) {
		other.values.forEach((k, v) -> {
			if (v instanceof CompoundTag c && values.get(k) instanceof CompoundTag mine) {
				mine.merge(c);
			} else {
				values.put(k, v instanceof Tag t ? t.copy() : v);
			}
		});
		return this;
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public Set<String> getAllKeys() {
		return values.keySet();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public byte getId() {
		return 10;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag t && t.values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	/**
	 * String values are wrapped in double quotes without escaping and keys are never quoted,
	 * whereas the game's SNBT form escapes and quotes them where needed.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		values.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':')
				.append(v instanceof String ? "\"" + v + "\"" : v instanceof Byte ? v + "b" : v instanceof Long ? v + "L"
						: v instanceof Float ? v + "f" : v instanceof Double ? v + "d" : v));
		return b.append('}').toString();
	}
}
