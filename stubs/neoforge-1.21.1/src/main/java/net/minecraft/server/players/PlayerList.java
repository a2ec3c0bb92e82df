// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: the server's player list (join, leave, respawn; player data kept per UUID while the server runs).
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public void placeNewPlayer(Connection connection, ServerPlayer player) {
		CompoundTag saved = server.folder("playerdata").getCompound(player.getUUID().toString());
		if (!saved.isEmpty()) player.load(saved);
		new ServerGamePacketListenerImpl(server, connection, player);
		players.add(player);
		player.serverLevel().addDuringTeleport(player);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public void remove(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		server.folder("playerdata").put(player.getUUID().toString(), player.saveWithoutId(new CompoundTag()));
		player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
		players.remove(player);
	}

	public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
		players.remove(old);
		old.serverLevel().removePlayerImmediately(old, Entity.RemovalReason.DISCARDED);
		ServerLevel level = server.overworld();
		ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
		player.connection = old.connection;
		player.connection.player = player;
		player.setId(old.getId());
		player.restoreFrom(old, keepEverything);
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
		// Always the world origin in the overworld, whereas Minecraft uses the player's respawn
		// point or else the world spawn.
		BlockPos spawn = BlockPos.ZERO;
		player.moveTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
		level.addDuringTeleport(player);
		players.add(player);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
		return player;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayer(UUID id) {
		return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
	}
}
