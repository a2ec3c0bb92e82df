/*
 * Carries two server-to-client messages on a versioned channel: Impact starts the client sound
 * countdown and Beam passes a center, duration and radius to startBeam. Handlers hand the work to
 * the client's main thread before touching the static client state. init must run before any send,
 * and both sides must agree on VERSION.
 */
package com.gardazo.powertools;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class GodModeForgedTntNetwork {
	/**
	 * Client and server accept each other only when this exact string matches on both.
	 */
	private static final String VERSION = "2";
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
		ResourceLocation.fromNamespaceAndPath("novoldpowertools", "forged_tnt_impact"),
		() -> VERSION,
		VERSION::equals,
		VERSION::equals
	);

	private GodModeForgedTntNetwork() {
	}

	public record Impact(int duration) {
		static void encode(Impact msg, FriendlyByteBuf buf) {
			buf.m_130130_(msg.duration);
		}

		static Impact decode(FriendlyByteBuf buf) {
			return new Impact(buf.m_130242_());
		}
	}

	/**
	 * decode reads the fields in the same order encode writes them; reordering either one breaks
	 * the packet.
	 */
	public record Beam(double x, double y, double z, int duration, int explosionRadius) {
		static void encode(Beam msg, FriendlyByteBuf buf) {
			buf.writeDouble(msg.x);
			buf.writeDouble(msg.y);
			buf.writeDouble(msg.z);
			buf.m_130130_(msg.duration);
			buf.m_130130_(msg.explosionRadius);
		}

		static Beam decode(FriendlyByteBuf buf) {
			return new Beam(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_(), buf.m_130242_());
		}
	}

	public static void init() {
		// Ids 0 and 1 identify the messages on the wire, so they must stay stable on both sides.
		CHANNEL.registerMessage(0, Impact.class, Impact::encode, Impact::decode, (msg, ctx) -> {
			var context = ctx.get();
			// enqueueWork defers the call to the main thread because the client state is
			// unsynchronized static fields.
			context.enqueueWork(() -> GodModeForgedTntClient.start(msg.duration));
			context.setPacketHandled(true);
		}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
		CHANNEL.registerMessage(1, Beam.class, Beam::encode, Beam::decode, (msg, ctx) -> {
			var context = ctx.get();
			context.enqueueWork(() -> GodModeForgedTntClient.startBeam(new Vec3(msg.x, msg.y, msg.z), msg.duration, msg.explosionRadius));
			context.setPacketHandled(true);
		}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
	}

	public static void sendImpact(ServerPlayer player, int duration) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Impact(duration));
	}

	public static void sendBeam(ServerLevel level, Vec3 center, int duration, int explosionRadius) {
		var dimension = level.m_46472_();
		// Sent to every player in the level's dimension; the dimension is read once before
		// building the distributor target.
		CHANNEL.send(PacketDistributor.DIMENSION.with(() -> dimension), new Beam(center.f_82479_, center.f_82480_, center.f_82481_, duration, explosionRadius));
	}
}
