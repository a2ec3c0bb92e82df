// Stand-in for Minecraft 1.21.1: the client's handler of play packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
