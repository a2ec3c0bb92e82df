// Stand-in for Minecraft 1.21.1: the client's level, a client-side view of the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Reads entities and registries straight from the server level; the game's client level keeps its
 * own copy fed by packets.
 */
public class ClientLevel extends Level {
	private final Level server;

	public ClientLevel(Level server) {
		super(server);
		this.server = server;
	}

	public RegistryAccess registryAccess() {
		return server.registryAccess();
	}

	public List<Player> players() {
		List<Player> players = new ArrayList<>();
		for (Entity entity : entitiesForRendering()) if (entity instanceof Player player) players.add(player);
		return players;
	}

	public Iterable<Entity> entitiesForRendering() {
		Player local = Minecraft.getInstance().player;
		List<Entity> entities = new ArrayList<>();
		if (local != null) entities.add(local);
		for (Entity entity : world.entities.values()) {
			if (!entity.isRemoved() && (local == null || entity.getId() != local.getId())) entities.add(entity);
		}
		return entities;
	}
}
