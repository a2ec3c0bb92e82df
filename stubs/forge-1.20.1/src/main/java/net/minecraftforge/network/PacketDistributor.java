// Stand-in for Forge 47: picks the players a clientbound message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /**
     * Only PLAYER and DIMENSION exist here; Forge also has ALL, NEAR, TRACKING_ENTITY and more.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((server, player) -> List.of(player));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((server, dimension) ->
            server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_().m_46472_() == dimension).toList());

    private final BiFunction<MinecraftServer, T, List<ServerPlayer>> targets;

    private PacketDistributor(BiFunction<MinecraftServer, T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(ServerLifecycleHooks.getCurrentServer(), input.get()));
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
