// Stand-in for Minecraft 1.21.1: the server's handler of a player's play packets.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
	public ServerPlayer player;

	public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}

	public void tick() {
	}

	public void teleport(double x, double y, double z, float yRot, float xRot) {
		this.player.moveTo(x, y, z, yRot, xRot);
	}

	@Override
	public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
		if (this.player.containerMenu.containerId == packet.getContainerId() && !this.player.isSpectator() && this.player.containerMenu.stillValid(this.player)
				&& this.player.containerMenu.clickMenuButton(this.player, packet.getButtonId())) {
			this.player.containerMenu.broadcastChanges();
		}
	}

	@Override
	public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
		// Minecraft checks the move and can reject or correct it, but this stub moves the player
		// straight toward the packet's coordinates.
		this.player.move(MoverType.PLAYER, new Vec3(packet.x - player.getX(), packet.y - player.getY(), packet.z - player.getZ()));
	}

	@Override
	public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) {
	}
}
