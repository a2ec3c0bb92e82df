/*
 * Sends a player's feature mask from the server to that same player's client over a versioned
 * channel and applies it there. sendMaskToSelf wraps the owner's entity id and the mask in a
 * FeatureState, the channel encodes it, and on arrival the handler defers
 * GodModeFeaturesClient.setMask to the main client thread. init must register the message before
 * any send.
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

/** Syncs the GOD MODE feature mask from server to client, scoped to the owning player. */
public final class GodModeFeaturesNetwork {

    private static final String VERSION = "1";
    /**
     * Both acceptance checks compare against VERSION, so a peer reporting a different version
     * string is rejected.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("novoldpowertools", "feature_state"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    private GodModeFeaturesNetwork() {}

    /** entityId + feature mask for one player. */
    public record FeatureState(int entityId, int mask) {

        static void encode(FeatureState msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.mask);
        }

        static FeatureState decode(FriendlyByteBuf buf) {
            // Reads the two values in the order encode wrote them, entity id first, because Java
            // evaluates constructor arguments left to right.
            return new FeatureState(buf.m_130242_(), buf.m_130242_());
        }
    }

    /** Registers the feature state message. */
    public static void init() {
        // Discriminator 0 identifies this message on the channel, and the direction limits it to
        // server-to-client.
        CHANNEL.registerMessage(0, FeatureState.class,
                FeatureState::encode, FeatureState::decode,
                (msg, ctx) -> {
                    NetworkEvent.Context context = ctx.get();
                    // Network handlers run off the main thread, so the map update is queued with
                    // enqueueWork instead of being applied here.
                    context.enqueueWork(() -> GodModeFeaturesClient.setMask(msg.entityId(), msg.mask()));
                    context.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Pushes a player's mask to that player's own client. Idempotent. */
    public static void sendMaskToSelf(ServerPlayer owner, int mask) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> owner),
                new FeatureState(owner.m_19879_(), mask));
    }
}
