/*
 * Registers two custom payloads under network version "1": a client-to-server dig request that
 * carries a packed block position and a direction ordinal, and a server-to-client boolean switch.
 * A request is acted on only when the context player is a ServerPlayer, and its decoded position
 * and direction are then passed to GodModeDigLogic.handleDigRequest. The state payload is written
 * into GodModeDigClient's cached flag, and the server pushes it with sendStateTo. Neither payload
 * can be sent or received until onRegisterPayloadHandlers has run for the payload registration
 * event.
 */
package com.gardazo.powertools;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 群挖功能的网络通道（payload 注册）。
 *
 *  * DigRequest（客户端→服务端）：玩家请求群挖，服务端把整片开采交给 [GodModeDigLogic.handleDigRequest]。
 *  * DigState（服务端→客户端）：同步群挖开关。
 */
public final class GodModeDigNetwork {

    private GodModeDigNetwork() {
    }

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Both client and server register these payloads under the same version string "1".
        PayloadRegistrar registrar = event.registrar("1");

        // C→S：玩家手动触发群挖，只处理来自服务端玩家的请求，交给 handleDigRequest。
        registrar.playToServer(DigRequest.TYPE, DigRequest.STREAM_CODEC, (payload, context) -> {
            Player player = context.player();
            // A request whose context player is not a ServerPlayer is dropped silently and nothing
            // is mined.
            if (player instanceof ServerPlayer serverPlayer) {
                GodModeDigLogic.handleDigRequest(serverPlayer, payload.pos(), payload.direction());
            }
        });

        // S→C：把群挖开关推给客户端缓存。
        registrar.playToClient(DigState.TYPE, DigState.STREAM_CODEC, (payload, context) -> GodModeDigClient.setEnabled(payload.enabled()));
    }

    /**
     * 服务端：把群挖开关告知客户端(状态同步)。
     */
    public static void sendStateTo(ServerPlayer player, boolean enabled) {
        // Sends the payload to this one player only.
        PacketDistributor.sendToPlayer(player, new DigState(enabled));
    }

    /** 客户端→服务端：玩家请求从某方块、某朝向开始群挖。 */
    public record DigRequest(long posLong, int directionOrdinal) implements CustomPacketPayload {
        /**
         * Both payloads share the namespace "novoldpowertools" but use different paths, so their
         * TYPE keys stay distinct.
         */
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "dig_request");
        public static final Type<DigRequest> TYPE = new Type<>(ID);
        /**
         * Writes the position as a var-long and then the direction as a var-int. Decoding reads
         * them back in the same order and builds the record through its canonical constructor.
         */
        public static final StreamCodec<ByteBuf, DigRequest> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_LONG, DigRequest::posLong,
                ByteBufCodecs.VAR_INT, DigRequest::directionOrdinal,
                DigRequest::new
        );

        public BlockPos pos() {
            // posLong holds a position packed with BlockPos.asLong, and BlockPos.of unpacks it.
            return BlockPos.of(posLong);
        }

        // 序号越界时按 UP 处理
        public Direction direction() {
            Direction[] values = Direction.values();
            // Direction has six values, so ordinals 0 to 5 are used as sent, while -1 or 6 both
            // resolve to UP.
            return directionOrdinal >= 0 && directionOrdinal < values.length ? values[directionOrdinal] : Direction.UP;
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** 服务端→客户端：群挖开关。 */
    public record DigState(boolean enabled) implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "dig_state");
        public static final Type<DigState> TYPE = new Type<>(ID);
        /**
         * One boolean on the wire; map wraps it into the record when reading and takes it back out
         * when writing.
         */
        public static final StreamCodec<ByteBuf, DigState> STREAM_CODEC = ByteBufCodecs.BOOL
                .map(DigState::new, DigState::enabled);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
