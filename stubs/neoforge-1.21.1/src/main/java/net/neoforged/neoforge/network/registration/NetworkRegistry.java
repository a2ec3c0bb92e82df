// Stand-in for NeoForge 21.1: the registered payloads; carries one through its codec to the handler on the other side, in this JVM.
package net.neoforged.neoforge.network.registration;

import java.util.*;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Unlike NeoForge, delivery runs the handler at once on the calling thread after an encode/decode
 * round trip, and the stored version is never compared.
 */
public class NetworkRegistry {
	public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			IPayloadHandler<T> handler, boolean toClient, String version) {
	}

	public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();

	static void register(CustomPacketPayload.Type<?> type, Registration<?> registration) {
		if (PAYLOADS.putIfAbsent(type.id(), registration) != null) {
			throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
		Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
		if (registration == null || registration.toClient() != toClient) {
			throw new IllegalStateException("No " + (toClient ? "clientbound" : "serverbound") + " payload registered as " + payload.type().id());
		}
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(server == null ? null : server.registryAccess());
		registration.codec().encode(buffer, payload);
		T decoded = registration.codec().decode(buffer);
		registration.handler().handle(decoded, () -> receiver);
	}
}
