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

/**
 * Channel carrying a player's feature bit mask, computed on the server by {@link GodModeFeatures}, to that
 * player's client, which caches it in {@link GodModeFeaturesClient}.
 */
public final class GodModeFeaturesNetwork {

    private GodModeFeaturesNetwork() {}

    /** Registers the {@link FeatureState} payload and its client handler. */
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Version string for this channel's payloads. Change it whenever the FeatureState layout
        // changes, so sides with different layouts do not exchange it.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
            FeatureState.TYPE,
            FeatureState.STREAM_CODEC,
            (payload, context) -> GodModeFeaturesClient.setMask(payload.entityId(), payload.mask())
        );
    }

    /** Sends a player's mask to that player's own client only. */
    public static void sendMaskToSelf(ServerPlayer owner, int mask) {
        // Uses the player's own entity id, so the client stores the mask under the entity it sees
        // for itself.
        PacketDistributor.sendToPlayer(owner, new FeatureState(owner.getId(), mask));
    }

    /** An entity id and its feature mask. */
    public record FeatureState(int entityId, int mask) implements CustomPacketPayload {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "feature_state");
        public static final Type<FeatureState> TYPE = new Type<>(ID);
        /**
         * Fields are encoded in this order and read back in the same order. Masks up to 0x3F fit
         * in a single VarInt byte.
         */
        public static final StreamCodec<ByteBuf, FeatureState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FeatureState::entityId,
            ByteBufCodecs.VAR_INT, FeatureState::mask,
            FeatureState::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
