// Stand-in for Minecraft 1.21.1: lookup of registered holders.
package net.minecraft.core;

public interface HolderLookup<T> {
	interface Provider {
	}
}
