// Stand-in for Forge 47: a channel of indexed messages, carried through the mod's codec to the other side in this JVM.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, message) != null) {
            throw new IllegalArgumentException("Channel " + name + " already has message index " + index);
        }
        byType.put(type, message);
    }

    /**
     * Sends no packet: for each target that is the local client's player, the message is encoded,
     * decoded and handled at once with a null sender; other players get nothing.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft minecraft = Minecraft.m_91087_();
        for (ServerPlayer player : target.players().get()) {
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(player.m_20148_())) {
                deliver(message, null);
            }
        }
    }

    /**
     * Delivers at once on the calling thread, with the server's player for the local client as
     * sender; Forge sends a packet instead.
     */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft minecraft = Minecraft.m_91087_();
        if (server != null && minecraft.f_91074_ != null) {
            ServerPlayer sender = server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
            if (sender != null) {
                deliver(message, sender);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Channel " + name + " has no message registered for " + message.getClass());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.index());
        codec.encoder().accept(message, buf);
        Message<Object> receiver = (Message<Object>) byIndex.get(buf.m_130242_());
        Object decoded = receiver.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        receiver.handler().accept(decoded, () -> context);
    }
}
