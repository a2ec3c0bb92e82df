/*
 * Carries the phasing toggle between client and server over one versioned channel. The client
 * sends an empty toggle request, and the server passes the sender to
 * GodModePhasing.handleToggleRequest on the main thread. The server then pushes a single boolean
 * to one player, and the client hands it to GodModePhasingClient.setPhasing. init registers both
 * message ids, so it must run before either send method is used.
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
 * 穿墙切换的客户端请求 -> 服务端权威状态同步网络通道。见
 * {@link GodModePhasing}。
 */
public final class GodModePhasingNetwork {
    private GodModePhasingNetwork() {}

    /**
     * Both sides report this string, and each side's equals check rejects a peer whose channel
     * version string differs.
     */
    private static final String VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("novoldpowertools", "phase_toggle"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    /** C->S：请求翻转服务端穿墙状态。 */
    public record PhaseToggleRequest() {
        /**
         * Nothing is written, so decode reads nothing and only builds a fresh request.
         */
        static void encode(PhaseToggleRequest msg, FriendlyByteBuf buf) {
            // 空包，无载荷。
        }

        static PhaseToggleRequest decode(FriendlyByteBuf buf) {
            return new PhaseToggleRequest();
        }
    }

    /** S->C：服务端权威的穿墙状态。 */
    public record PhaseState(boolean phasing) {
        static void encode(PhaseState msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.phasing);
        }

        static PhaseState decode(FriendlyByteBuf buf) {
            return new PhaseState(buf.readBoolean());
        }
    }

    public static void init() {
        // Ids 0 and 1 identify the messages on the wire, so both sides must register them with the
        // same ids.
        CHANNEL.registerMessage(0, PhaseToggleRequest.class,
                PhaseToggleRequest::encode, PhaseToggleRequest::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context c = ctx.get();
                    // The handler itself runs off the main thread, so the sender is read and the
                    // toggle applied inside the queued task.
                    c.enqueueWork(() -> {
                        ServerPlayer sender = c.getSender();
                        GodModePhasing.handleToggleRequest(sender);
                    });
                    c.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(1, PhaseState.class,
                PhaseState::encode, PhaseState::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context c = ctx.get();
                    // The boolean decoded from the packet is applied on the client main thread,
                    // not the network thread.
                    c.enqueueWork(() -> GodModePhasingClient.setPhasing(msg.phasing()));
                    c.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToggleRequest() {
        CHANNEL.sendToServer(new PhaseToggleRequest());
    }

    public static void sendStateTo(ServerPlayer player, boolean phasing) {
        // Only the given player receives the state, so each player's client learns only its own
        // phasing flag.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PhaseState(phasing));
    }
}
