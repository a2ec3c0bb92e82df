// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: the server's level; ticks, players, saved data kept by the server.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProgressListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false, null);
		this.server = server;
		dataStorage = new DimensionDataStorage(server.folder(dimension.location() + "/data"), registryAccess());
		CompoundTag region = server.folder(dimension.location() + "/region"), blocks = region.getCompound("Blocks"), entities = region.getCompound("Entities");
		world.gameTime = region.getLong("Time");
		for (String key : blocks.getAllKeys()) {
			BlockPos pos = BlockPos.of(Long.parseLong(key));
			getChunkAt(pos).setBlockState(pos, readState(blocks.getCompound(key)), false);
		}
		CompoundTag blockEntities = region.getCompound("BlockEntities");
		for (String key : blockEntities.getAllKeys()) {
			BlockPos pos = BlockPos.of(Long.parseLong(key));
			BlockState state = getBlockState(pos);
			if (state.getBlock() instanceof EntityBlock block) {
				BlockEntity be = block.newBlockEntity(pos, state);
				if (be != null) {
					addBlockEntity(be);
					be.loadWithComponents(blockEntities.getCompound(key), registryAccess());
				}
			}
		}
		for (String key : entities.getAllKeys()) {
			CompoundTag tag = entities.getCompound(key);
			Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id"))).create(this);
			entity.load(tag);
			addFreshEntity(entity);
		}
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

	/**
	 * Only the world border is checked here, not spawn protection as in the game.
	 */
	@Override public boolean mayInteract(Player player, BlockPos pos) { return getWorldBorder().isWithinBounds(pos); }

	/**
	 * No particles are sent: the count of all players is returned, where the game sends to the
	 * players in range and counts those.
	 */
	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
												   double dx, double dy, double dz, double speed) {
		return players().size();
	}

	/**
	 * Only game time, entities and block entities advance here; the game also ticks weather,
	 * chunks and scheduled block updates.
	 */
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

	// Writes the saved data, block states, block entities and entities (players are saved by the player list) to the world folder.
	public void save(ProgressListener progress, boolean flush, boolean skip) {
		// No LevelEvent.Save is posted here, while NeoForge posts one for each save that is not
		// skipped.
		if (skip) return;
		dataStorage.save();
		CompoundTag region = server.folder(dimension().location() + "/region"), blocks = new CompoundTag(), blockEntities = new CompoundTag(), entities = new CompoundTag();
		region.putLong("Time", world.gameTime);
		for (LevelChunk chunk : world.chunks.values())
			for (int i = 0; i < 24; i++)
				for (int j = 0; j < 4096 && !chunk.getSection(i).hasOnlyAir(); j++) {
					BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + (j & 15), getMinBuildHeight() + i * 16 + (j >> 8), chunk.getPos().getMinBlockZ() + (j >> 4 & 15));
					BlockState state = getBlockState(pos);
					if (state.isAir()) continue;
					CompoundTag tag = new CompoundTag(), properties = new CompoundTag();
					tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
					state.getValues().forEach((property, value) -> properties.putString(property.getName(), value.toString()));
					tag.put("Properties", properties);
					blocks.put(String.valueOf(pos.asLong()), tag);
				}
		world.blockEntities.forEach((packed, be) -> {
			if (!be.isRemoved()) blockEntities.put(packed.toString(), be.saveWithoutMetadata(registryAccess()));
		});
		for (Entity entity : world.entities.values()) {
			if (entity instanceof Player || entity.isRemoved()) continue;
			CompoundTag tag = entity.saveWithoutId(new CompoundTag());
			tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
			entities.put(String.valueOf(entity.getId()), tag);
		}
		region.put("Blocks", blocks);
		region.put("BlockEntities", blockEntities);
		region.put("Entities", entities);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static BlockState readState(CompoundTag tag) {
		BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name"))).defaultBlockState();
		for (Property property : state.getValues().keySet())
			for (Object value : property.getPossibleValues())
				if (value.toString().equals(tag.getCompound("Properties").getString(property.getName()))) state = state.setValue(property, (Comparable) value);
		return state;
	}
}
