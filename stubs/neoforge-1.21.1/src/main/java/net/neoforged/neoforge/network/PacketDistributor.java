// Stand-in for NeoForge 21.1: sends payloads to the server or to the players picked; only the local player's client exists here.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Payloads are handed over in this JVM rather than sent over a connection: sendToServer needs an
 * integrated server, and sendToPlayer skips everyone but the local player.
 */
public final class PacketDistributor {
	private PacketDistributor() {
	}

	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		Minecraft minecraft = Minecraft.getInstance();
		ServerPlayer sender = server == null || minecraft.player == null ? null : server.getPlayerList().getPlayer(minecraft.player.getUUID());
		if (sender != null) {
			NetworkRegistry.deliver(payload, false, sender);
			for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, false, sender);
		}
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID())) {
			NetworkRegistry.deliver(payload, true, minecraft.player);
			for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, true, minecraft.player);
		}
	}

	public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		for (ServerPlayer player : level.players()) sendToPlayer(player, payload, payloads);
	}
}
