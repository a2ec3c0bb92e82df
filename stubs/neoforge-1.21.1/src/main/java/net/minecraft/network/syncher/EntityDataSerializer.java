// Stand-in for Minecraft 1.21.1: the value kind of a synched entity data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
