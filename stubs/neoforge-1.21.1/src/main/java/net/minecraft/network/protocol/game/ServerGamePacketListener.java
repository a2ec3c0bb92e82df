// Stand-in for Minecraft 1.21.1: the server's handler of play packets.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
	void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet);

	void handleMovePlayer(ServerboundMovePlayerPacket packet);

	void handleMoveVehicle(ServerboundMoveVehiclePacket packet);
}
