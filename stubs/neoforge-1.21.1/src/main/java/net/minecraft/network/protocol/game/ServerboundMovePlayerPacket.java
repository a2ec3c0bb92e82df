// Stand-in for Minecraft 1.21.1: the client moved its player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * This stub carries only a position; Minecraft's packet also carries rotation and on-ground data.
 */
public class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
	public final double x, y, z;

	public ServerboundMovePlayerPacket(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public void handle(ServerGamePacketListener handler) {
		handler.handleMovePlayer(this);
	}
}
