// Stand-in for Minecraft 1.21.1: the client's own player; its state is copied from the server player after each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.*;
import net.minecraft.server.level.ServerPlayer;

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
