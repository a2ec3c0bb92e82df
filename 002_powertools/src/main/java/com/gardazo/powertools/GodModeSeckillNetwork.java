/*
 * Defines the packets for the bare-hand strike: a request from client to server and the enabled
 * state from server to client. Registration must happen before GodModeSeckillClient sends a
 * request or GodModeSeckillLogic calls sendStateTo. The server handler forwards only requests
 * whose sender is a ServerPlayer. The server then rechecks enablement, empty hands and the
 * cooldown itself.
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

/** Registers the bare-hand strike request and the seckill state sent to clients. */
public final class GodModeSeckillNetwork {
    private GodModeSeckillNetwork() {}

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                SeckillRequest.TYPE,
                SeckillRequest.STREAM_CODEC,
                (payload, context) -> {
                    // Requests whose context player is not a ServerPlayer are dropped.
                    if (context.player() instanceof ServerPlayer serverPlayer) {
                        GodModeSeckillLogic.handleSeckillRequest(serverPlayer);
                    }
                });
        registrar.playToClient(
                SeckillState.TYPE,
                SeckillState.STREAM_CODEC,
                (payload, context) -> GodModeSeckillClient.setEnabled(payload.enabled()));
    }

    /** Sends the current seckill state to one client. */
    public static void sendStateTo(ServerPlayer player, boolean enabled) {
        // onPlayerLoggedIn uses this to sync a joining client with the server's current value.
        PacketDistributor.sendToPlayer(player, new SeckillState(enabled));
    }

    /** Request sent by the client after a full charge; it carries only a placeholder zero. */
    public record SeckillRequest() implements CustomPacketPayload {
        public static final ResourceLocation ID =
                ResourceLocation.fromNamespaceAndPath("novoldpowertools", "seckill_request");

        public static final Type<SeckillRequest> TYPE = new Type<>(ID);
        /**
         * Writes a VAR_INT 0 when sending and discards whatever integer is read, so every decoded
         * request is an equal empty record.
         */
        public static final StreamCodec<ByteBuf, SeckillRequest> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(
                ignored -> new SeckillRequest(), ignored -> 0);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Seckill state sent from the server to one client. */
    public record SeckillState(boolean enabled) implements CustomPacketPayload {
        public static final ResourceLocation ID =
                ResourceLocation.fromNamespaceAndPath("novoldpowertools", "seckill_state");

        public static final Type<SeckillState> TYPE = new Type<>(ID);
        /**
         * One boolean on the wire, mapped to and from the enabled field.
         */
        public static final StreamCodec<ByteBuf, SeckillState> STREAM_CODEC = ByteBufCodecs.BOOL.map(
                SeckillState::new, SeckillState::enabled);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
