/*
 * Carries dig traffic over one Forge channel: the client packs a block position and a face into a
 * DigRequest and sends it to the server, and the server sends DigState back to switch the
 * client-side dig feature on or off. Both version predicates accept only a peer whose version
 * equals VERSION. init must run before either send method, so that message ids 0 and 1 are bound
 * to their codecs and handlers. Each handler hands its work to enqueueWork and marks the packet
 * handled right away.
 */
package com.gardazo.powertools;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 神力挖掘联网。
 *
 * <ul>
 *   <li>{@link DigRequest}：客户端请求服务器在指定方块位置与点选面执行挖掘，由服务端
 *       {@link GodModeDigLogic} 处理。</li>
 *   <li>{@link DigState}：服务器告知客户端挖掘功能的开关状态。</li>
 * </ul>
 */
public final class GodModeDigNetwork {
    private static final String VERSION = "1";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("novoldpowertools", "dig_request"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    private GodModeDigNetwork() {
    }

    /** 客户端 → 服务器：点选方块/面时请求服务器挖掘一次。 */
    public record DigRequest(long posLong, int directionOrdinal) {
        /**
         * Field order here is the wire format, and decode reads the same two values back in the
         * same order, so any new field must be added to both at the same position.
         */
        static void encode(DigRequest msg, FriendlyByteBuf buf) {
            buf.m_130103_(msg.posLong);
            buf.m_130130_(msg.directionOrdinal);
        }

        static DigRequest decode(FriendlyByteBuf buf) {
            return new DigRequest(buf.m_130258_(), buf.m_130242_());
        }

        public BlockPos pos() {
            return BlockPos.m_122022_(posLong);
        }

        /**
         * An ordinal outside Direction's range falls back to UP instead of throwing; for example,
         * 6 or -1 from the wire both yield UP.
         */
        public Direction direction() {
            Direction[] values = Direction.values();
            return directionOrdinal >= 0 && directionOrdinal < values.length
                    ? values[directionOrdinal]
                    : Direction.UP;
        }
    }

    /** 服务器 → 客户端：挖掘功能开关状态。 */
    public record DigState(boolean enabled) {
        static void encode(DigState msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.enabled);
        }

        static DigState decode(FriendlyByteBuf buf) {
            return new DigState(buf.readBoolean());
        }
    }

    public static void init() {
        CHANNEL.registerMessage(0, DigRequest.class,
                DigRequest::encode,
                DigRequest::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context context = ctx.get();
                    context.enqueueWork(() -> {
                        ServerPlayer player = context.getSender();
                        // getSender is null for a packet that did not come from a player, so such
                        // a request is dropped without touching GodModeDigLogic.
                        if (player != null) GodModeDigLogic.handleDigRequest(player, msg.pos(), msg.direction());
                    });
                    context.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(1, DigState.class,
                DigState::encode,
                DigState::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context context = ctx.get();
                    context.enqueueWork(() -> GodModeDigClient.setEnabled(msg.enabled()));
                    context.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Only this one player's connection receives the state, not every player on the server.
     */
    public static void sendStateTo(ServerPlayer player, boolean enabled) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DigState(enabled));
    }

    public static void sendToServer(BlockPos pos, Direction direction) {
        CHANNEL.sendToServer(new DigRequest(pos.m_121878_(), direction.ordinal()));
    }
}
