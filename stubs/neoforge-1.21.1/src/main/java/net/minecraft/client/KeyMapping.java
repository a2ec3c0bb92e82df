// Stand-in for Minecraft 1.21.1: a key binding with its name, held state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.*;

public class KeyMapping {
	private static final List<KeyMapping> ALL = new ArrayList<>();
	private final String name;
	private final InputConstants.Key key;
	private boolean isDown;
	private int clickCount;

	/**
	 * The category argument is ignored here.
	 */
	public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
		this.name = name;
		key = type.getOrCreate(keyCode);
		ALL.add(this);
	}

	public static void click(InputConstants.Key key) {
		for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clickCount++;
	}

	public static void set(InputConstants.Key key, boolean down) {
		for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.isDown = down;
	}

	public static void releaseAll() {
		for (KeyMapping mapping : ALL) {
			mapping.isDown = false;
			mapping.clickCount = 0;
		}
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public String getName() { return name; }
	public InputConstants.Key getKey() { return key; }
	public boolean isDown() { return isDown; }
}
