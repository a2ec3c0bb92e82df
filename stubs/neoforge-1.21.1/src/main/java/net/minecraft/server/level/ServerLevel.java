// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: the server's level; ticks, players, saved data kept by the server.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
	private static final Map<MinecraftServer, Map<ResourceKey<Level>, Saved>> SAVES = new WeakHashMap<>();
	private final MinecraftServer server;
	private final Saved saved;
	private final DimensionDataStorage dataStorage;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false, null);
		this.server = server;
		synchronized (SAVES) {
			saved = SAVES.computeIfAbsent(server, s -> new HashMap<>()).computeIfAbsent(dimension, d -> new Saved());
		}
		dataStorage = new DimensionDataStorage(saved.data, registryAccess());
		world.gameTime = saved.gameTime;
		world.chunks = saved.chunks;
		saved.blockEntities.forEach((packed, tag) -> {
			BlockPos pos = BlockPos.of(packed);
			BlockState state = getBlockState(pos);
			if (state.getBlock() instanceof EntityBlock block) {
				BlockEntity be = block.newBlockEntity(pos, state);
				if (be != null) {
					addBlockEntity(be);
					be.loadWithComponents(tag, registryAccess());
				}
			}
		});
	}

	@Override public MinecraftServer getServer() { return server; }

	@Override public RegistryAccess registryAccess() { return server.registryAccess(); }

	public DimensionDataStorage getDataStorage() { return dataStorage; }

	@Override public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity e : world.entities.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
		return players;
	}

	public boolean addDuringTeleport(ServerPlayer player) { return addFreshEntity(player); }

	public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
		player.setRemoved(reason);
		if (player.isRemoved()) world.entities.remove(player.getId(), player);
	}

	@Override public boolean mayInteract(Player player, BlockPos pos) { return getWorldBorder().isWithinBounds(pos); }

	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
												   double dx, double dy, double dz, double speed) {
		return players().size();
	}

	public void tick(BooleanSupplier hasTime) {
		world.gameTime++;
		for (Entity e : new ArrayList<>(world.entities.values())) {
			if (e.isRemoved()) continue;
			if (e instanceof Player player) {
				NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
				e.tick();
				NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
			} else {
				e.tick();
			}
		}
		world.entities.values().removeIf(Entity::isRemoved);
		tickBlockEntities();
	}

	public void save(ProgressListener progress, boolean flush, boolean skip) {
		if (skip) return;
		dataStorage.save();
		saved.gameTime = world.gameTime;
		saved.blockEntities.clear();
		world.blockEntities.forEach((packed, be) -> {
			if (!be.isRemoved()) saved.blockEntities.put(packed, be.saveWithoutMetadata(registryAccess()));
		});
	}

	private static final class Saved {
		final Map<String, CompoundTag> data = new HashMap<>();
		final Map<Long, LevelChunk> chunks = new HashMap<>();
		final Map<Long, CompoundTag> blockEntities = new HashMap<>();
		long gameTime;
	}
}
