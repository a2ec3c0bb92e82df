/*
 * Registers and sends two custom server-to-client payloads that feed the client effects. Impact
 * carries a hum duration for one player, and Beam carries a center, a duration and an explosion
 * radius for every player in a level's dimension. Each client handler passes the decoded fields
 * straight to GodModeForgedTntClient.start or startBeam.
 */
package com.gardazo.powertools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GodModeForgedTntNetwork {
    private GodModeForgedTntNetwork() {}

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // This version string applies to both payloads registered below.
        final PayloadRegistrar registrar = event.registrar("2");
        registrar.playToClient(
            Impact.TYPE,
            Impact.STREAM_CODEC,
            (Impact payload, IPayloadContext context) ->
                GodModeForgedTntClient.start(payload.duration())
        );
        registrar.playToClient(
            Beam.TYPE,
            Beam.STREAM_CODEC,
            (Beam payload, IPayloadContext context) -> GodModeForgedTntClient.startBeam(
                new Vec3(payload.x(), payload.y(), payload.z()),
                payload.duration(),
                payload.explosionRadius()
            )
        );
    }

    public static void sendImpact(ServerPlayer player, int duration) {
        // Only this one player receives the hum.
        PacketDistributor.sendToPlayer(player, new Impact(duration));
    }

    public static void sendBeam(
        ServerLevel level, Vec3 center, int duration, int explosionRadius
    ) {
        // Every player in the level's dimension receives the beam; a zero or negative
        // explosionRadius makes clients fade the beam, or start one already fading, instead of a
        // live one.
        PacketDistributor.sendToPlayersInDimension(
            level, new Beam(center.x, center.y, center.z, duration, explosionRadius)
        );
    }

    public record Impact(int duration) implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "novoldpowertools", "forged_tnt_impact"
        );
        public static final Type<Impact> TYPE = new Type<>(ID);
        /**
         * The duration is the only field, written as a variable-length int.
         */
        public static final StreamCodec<ByteBuf, Impact> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(Impact::new, Impact::duration);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Beam(double x, double y, double z, int duration, int explosionRadius)
        implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "novoldpowertools", "forged_tnt_beam"
        );
        public static final Type<Beam> TYPE = new Type<>(ID);
        /**
         * Fields are written and read in this fixed order, three doubles then two variable-length
         * ints; changing the order or the types changes the wire format for both ends.
         */
        public static final StreamCodec<ByteBuf, Beam> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.DOUBLE, Beam::x,
                ByteBufCodecs.DOUBLE, Beam::y,
                ByteBufCodecs.DOUBLE, Beam::z,
                ByteBufCodecs.VAR_INT, Beam::duration,
                ByteBufCodecs.VAR_INT, Beam::explosionRadius,
                Beam::new
            );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
