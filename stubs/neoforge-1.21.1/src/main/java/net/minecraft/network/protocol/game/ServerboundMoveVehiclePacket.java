// Stand-in for Minecraft 1.21.1: the client moved the vehicle it rides.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundMoveVehiclePacket implements Packet<ServerGamePacketListener> {
	@Override
	public void handle(ServerGamePacketListener handler) {
		handler.handleMoveVehicle(this);
	}
}
