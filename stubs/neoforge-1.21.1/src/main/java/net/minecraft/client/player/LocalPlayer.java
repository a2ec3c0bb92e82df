// Stand-in for Minecraft 1.21.1: the client's own player; its state is copied from the server player after each tick.
package net.minecraft.client.player;

import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
	private final Minecraft minecraft;
	private final ClientPacketListener connection;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
		super(level, connection.serverPlayer().getGameProfile());
		this.minecraft = minecraft;
		this.connection = connection;
		setId(connection.serverPlayer().getId());
	}

	public boolean isLocalPlayer() { return true; }

	// Walks along its facing (flies while flying, jump rising and sneak sinking), then tells the server where it went.
	@Override
	public void aiStep() {
		super.aiStep();
		Options keys = minecraft.options;
		boolean flying = getAbilities().flying;
		double forward = (keys.keyUp.isDown() ? 1 : 0) - (keys.keyDown.isDown() ? 1 : 0), left = (keys.keyLeft.isDown() ? 1 : 0) - (keys.keyRight.isDown() ? 1 : 0);
		double up = flying ? ((keys.keyJump.isDown() ? 0.375 : 0) - (keys.keyShift.isDown() ? 0.375 : 0)) : 0;
		double speed = (flying ? 0.546 : keys.keyShift.isDown() ? 0.065 : 0.216) / Math.max(1, Math.hypot(forward, left)), yaw = Math.toRadians(getYRot());
		Vec3 walk = new Vec3((left * Math.cos(yaw) - forward * Math.sin(yaw)) * speed, up, (forward * Math.cos(yaw) + left * Math.sin(yaw)) * speed);
		if (walk.length() == 0) return;
		move(MoverType.SELF, walk);
		connection.send(new ServerboundMovePlayerPacket(getX(), getY(), getZ()));
	}

	/**
	 * Respawns the dead server player straight through the server's player list, and does nothing
	 * while it lives; the game instead sends a respawn request packet to the server.
	 */
	public void respawn() {
		ServerPlayer dead = connection.serverPlayer();
		if (dead.isDeadOrDying()) dead.server.getPlayerList().respawn(dead, false);
	}

	public void closeContainer() {
		connection.serverPlayer().closeContainer();
		containerMenu = inventoryMenu;
		minecraft.setScreen(null);
	}
}
