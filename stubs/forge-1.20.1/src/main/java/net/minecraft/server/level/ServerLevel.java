// Stand-in for Minecraft 1.20.1 / Forge 47: the server's level; ticks, players, saved data, blocks and entities kept in the server's world folder.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProgressListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Saved saved;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, null);
        this.server = server;
        saved = (Saved) server.world.computeIfAbsent(dimension, d -> new Saved());
        dataStorage = new DimensionDataStorage(saved.data);
        world.gameTime = saved.gameTime;
        world.chunks = saved.chunks;
        saved.blockEntities.forEach((packed, tag) -> {
            BlockPos pos = BlockPos.m_122022_(packed);
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntity be = block.m_142194_(pos, state);
                if (be != null) {
                    m_151523_(be);
                    be.m_142466_(tag);
                }
            }
        });
        for (CompoundTag tag : saved.entities) {
            Entity e = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(tag.m_128461_("id"))).m_20615_(this);
            e.m_20258_(tag);
            m_7967_(e);
        }
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : world.entities.values()) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    public boolean m_8834_(ServerPlayer player) { return m_7967_(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        if (player.m_213877_()) world.entities.remove(player.m_19879_(), player);
    }

    /**
     * Only the world border is checked; Minecraft also refuses players inside spawn protection.
     */
    @Override public boolean m_7966_(Player player, BlockPos pos) { return m_6857_().m_61937_(pos); }

    /**
     * Nothing is sent and every player counts, while Minecraft sends particle packets only to
     * players in range and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }

    /**
     * Only game time and entities advance; Minecraft's level tick also runs weather, day time,
     * scheduled block ticks and chunk ticking.
     */
    public void m_8793_(BooleanSupplier hasTime) {
        world.gameTime++;
        for (Entity e : new ArrayList<>(world.entities.values())) {
            if (e.m_213877_()) continue;
            if (e instanceof Player player) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                e.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else {
                e.m_8119_();
            }
        }
        world.entities.values().removeIf(Entity::m_213877_);
        m_46463_();
    }

    public void m_8643_(ProgressListener progress, boolean flush, boolean skip) {
        if (skip) return;
        dataStorage.m_78151_();
        saved.gameTime = world.gameTime;
        saved.blockEntities.clear();
        world.blockEntities.forEach((packed, be) -> {
            if (!be.m_58901_()) saved.blockEntities.put(packed, be.m_187482_());
        });
        saved.entities.clear();
        for (Entity e : world.entities.values()) {
            if (e instanceof Player || e.m_213877_()) continue;
            CompoundTag tag = e.m_20240_(new CompoundTag());
            tag.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString());
            saved.entities.add(tag);
        }
    }

    private static final class Saved {
        final Map<String, CompoundTag> data = new HashMap<>();
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final Map<Long, CompoundTag> blockEntities = new HashMap<>();
        final List<CompoundTag> entities = new ArrayList<>();
        long gameTime;
    }
}
