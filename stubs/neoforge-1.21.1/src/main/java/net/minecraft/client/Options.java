// Stand-in for Minecraft 1.21.1: client options; only the key mappings the game reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Arrays;
import java.util.stream.*;

public class Options {
	public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement");
	public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
	public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
	public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
	public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement");
	public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement");
	public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement");
	public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement");
	public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, "key.categories.movement");
	public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 81, "key.categories.inventory");
	public final KeyMapping[] keyHotbarSlots = IntStream.range(0, 9)
			.mapToObj(i -> new KeyMapping("key.hotbar." + (i + 1), InputConstants.Type.KEYSYM, 49 + i, "key.categories.inventory")).toArray(KeyMapping[]::new);
	/**
	 * This stub's array holds only these nineteen mappings; Minecraft's keyMappings also lists
	 * chat, sprint, screenshot and the other controls.
	 */
	public final KeyMapping[] keyMappings = Stream.concat(Stream.of(keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keyDrop, keyInventory),
			Arrays.stream(keyHotbarSlots)).toArray(KeyMapping[]::new);
}
