// Stand-in for Minecraft 1.21.1: where an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
	GUI, FIRST_PERSON_RIGHT_HAND
}
