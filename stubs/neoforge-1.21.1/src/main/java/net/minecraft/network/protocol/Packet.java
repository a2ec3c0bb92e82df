// Stand-in for Minecraft 1.21.1: a packet, handled by the listener of the side it travels to.
package net.minecraft.network.protocol;

public interface Packet<T> {
	void handle(T handler);
}
