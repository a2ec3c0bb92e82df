// Stand-in for NeoForge 21.1: knows the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps the last server passed in.
 */
public class ServerLifecycleHooks {
	static MinecraftServer currentServer;

	public static MinecraftServer getCurrentServer() {
		return currentServer;
	}

	public static void setCurrentServer(MinecraftServer server) {
		currentServer = server;
	}
}
