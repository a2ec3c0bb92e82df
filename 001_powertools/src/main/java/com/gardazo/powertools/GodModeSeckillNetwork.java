/*
 * Carries the instant-kill mode between client and server over one versioned channel. A client
 * request with no payload is handled on the main thread, where a non-null sender is passed to
 * GodModeSeckillLogic.handleSeckillRequest. The server's boolean mode flag goes to one player and
 * is given to GodModeSeckillClient.setEnabled. init must run before either send method, since it
 * registers both message ids.
 */
package com.gardazo.powertools;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 秒杀模式网络通道。
 *
 * <ul>
 *   <li>C->S 长按右键松开触发 ({@link SeckillRequest})</li>
 *   <li>S->C 秒杀状态同步 ({@link SeckillState})</li>
 * </ul>
 */
public final class GodModeSeckillNetwork {

    private GodModeSeckillNetwork() {}

    /**
     * Both sides must report this string; a peer whose channel version string differs fails the
     * equals checks.
     */
    private static final String VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("novoldpowertools", "seckill_request"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    /** C->S：客户端长按右键逻辑满 100 tick 且松开时发送。 */
    public record SeckillRequest() {
        static void encode(SeckillRequest m, FriendlyByteBuf b) {}
        static SeckillRequest decode(FriendlyByteBuf b) { return new SeckillRequest(); }
    }

    /** S->C：秒杀状态同步（如登录时）。 */
    public record SeckillState(boolean enabled) {
        /**
         * Writes one boolean, and decode reads it back in the same order.
         */
        static void encode(SeckillState m, FriendlyByteBuf b) { b.writeBoolean(m.enabled); }
        static SeckillState decode(FriendlyByteBuf b) { return new SeckillState(b.readBoolean()); }
    }

    public static void init() {
        // Ids 0 and 1 must match on both sides, since they name the message types on the wire.
        CHANNEL.registerMessage(0, SeckillRequest.class,
                SeckillRequest::encode, SeckillRequest::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context c = ctx.get();
                    c.enqueueWork(() -> {
                        ServerPlayer sender = c.getSender();
                        // A null sender drops the request instead of reaching the server logic.
                        if (sender != null) GodModeSeckillLogic.handleSeckillRequest(sender);
                    });
                    c.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(1, SeckillState.class,
                SeckillState::encode, SeckillState::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context c = ctx.get();
                    // Applied on the client main thread; a false value also clears any charge in
                    // progress.
                    c.enqueueWork(() -> GodModeSeckillClient.setEnabled(msg.enabled()));
                    c.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendStateTo(ServerPlayer player, boolean enabled) {
        // Only the given player receives the flag, so each client sees only its own mode.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SeckillState(enabled));
    }

    public static void sendToServer() {
        // Called from fireOnRelease, which sends only when m_91403_ is non-null.
        CHANNEL.sendToServer(new SeckillRequest());
    }
}
