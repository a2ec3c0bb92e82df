// Stand-in for NeoForge 21.1: fired when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
	public ServerStoppingEvent(MinecraftServer server) {
	}
}
