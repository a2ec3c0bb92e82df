// Stand-in for Minecraft 1.21.1: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, BlockPos.ZERO, 0f, profile);
	}

	/**
	 * Reads the server player's mode, where Minecraft reads the client's player info.
	 */
	public boolean isSpectator() {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		return connection != null && connection.serverPlayer().isSpectator();
	}

	public boolean isCreative() {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		return connection != null && connection.serverPlayer().isCreative();
	}
}
