/*
 * Defines the two custom packets for phasing and registers their handlers: a client asks the
 * server to flip phasing, and the server tells one client its current phasing state.
 * onRegisterPayloadHandlers must run during payload registration before either send method is
 * used. sendToggleRequest runs on the client and sendStateTo runs on the server. Both payloads
 * share registrar version "1" and the "novoldpowertools" namespace, so client and server must
 * agree on both.
 */
package com.gardazo.powertools;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the phase toggle request and the phase state payloads. */
public final class GodModePhasingNetwork {
    private GodModePhasingNetwork() {}

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // The request carries no data, so the server handler ignores the payload and passes only
        // the sending player to GodModePhasing.
        registrar.playToServer(
                PhaseToggleRequest.TYPE,
                PhaseToggleRequest.STREAM_CODEC,
                (payload, context) -> GodModePhasing.handleToggleRequest(context.player()));
        // The client handler copies only the boolean into GodModePhasingClient; the server decides
        // the value.
        registrar.playToClient(
                PhaseState.TYPE,
                PhaseState.STREAM_CODEC,
                (payload, context) -> GodModePhasingClient.setPhasing(payload.phasing()));
    }

    /** The client sends no phase value; it only asks for a toggle. */
    public static void sendToggleRequest() {
        // Sends the shared INSTANCE because the request has no fields to fill.
        PacketDistributor.sendToServer(PhaseToggleRequest.INSTANCE);
    }

    /** Sends the current phase state to one client. */
    public static void sendStateTo(ServerPlayer player, boolean phasing) {
        PacketDistributor.sendToPlayer(player, new PhaseState(phasing));
    }

    /** Empty client request asking to toggle phasing. */
    public record PhaseToggleRequest() implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "phase_toggle");

        public static final Type<PhaseToggleRequest> TYPE = new Type<>(ID);
        public static final PhaseToggleRequest INSTANCE = new PhaseToggleRequest();
        /**
         * The unit codec writes zero bytes and decodes every incoming request to the same
         * INSTANCE.
         */
        public static final StreamCodec<ByteBuf, PhaseToggleRequest> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Current phase state sent from the server to one client. */
    public record PhaseState(boolean phasing) implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "phase_state");

        public static final Type<PhaseState> TYPE = new Type<>(ID);
        /**
         * The flag travels as a single boolean, and decoding wraps it back into a new record, so
         * true is read as PhaseState(true).
         */
        public static final StreamCodec<ByteBuf, PhaseState> STREAM_CODEC = ByteBufCodecs.BOOL.map(
                PhaseState::new, PhaseState::phasing);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
