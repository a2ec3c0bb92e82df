// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: a level holding chunks of block states, block entities and entities.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps blocks, block entities and entities in plain maps held by World, which a client view made
 * by the copying constructor shares. Sounds and break progress are recorded in public fields
 * instead of being sent anywhere.
 */
public abstract class Level implements LevelReader {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	protected final World world;
	private DamageSources damageSources;
	public final List<PlayedSound> playedSounds = new ArrayList<>();
	public final Map<Integer, BreakProgress> breakProgress = new HashMap<>();

	protected Level(ResourceKey<Level> dimension, boolean clientSide, World world) {
		this.dimension = dimension;
		this.isClientSide = clientSide;
		this.world = world == null ? new World() : world;
	}

	protected Level(Level viewed) {
		this(viewed.dimension, true, viewed.world);
	}

	public ResourceKey<Level> dimension() { return dimension; }
	public boolean isClientSide() { return isClientSide; }
	public long getGameTime() { return world.gameTime; }
	public RandomSource getRandom() { return random; }
	public WorldBorder getWorldBorder() { return world.border; }
	/**
	 * The build height is fixed at -64 to 320 here, while Minecraft takes it from the dimension
	 * type.
	 */
	public int getMinBuildHeight() { return -64; }
	public int getMaxBuildHeight() { return 320; }
	public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }
	/**
	 * Every chunk counts as loaded in this stub, unlike Minecraft, which answers false for
	 * unloaded ones.
	 */
	public boolean hasChunkAt(BlockPos pos) { return true; }
	public boolean hasChunksAt(BlockPos from, BlockPos to) { return true; }
	public boolean mayInteract(Player player, BlockPos pos) { return true; }
	public abstract RegistryAccess registryAccess();
	public abstract List<? extends Player> players();
	public MinecraftServer getServer() { return null; }
	public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.of(); }
	public RecipeManager getRecipeManager() {
		MinecraftServer server = getServer() != null ? getServer() : ServerLifecycleHooks.getCurrentServer();
		return server == null ? new RecipeManager() : server.getRecipeManager();
	}

	public DamageSources damageSources() {
		if (damageSources == null) damageSources = new DamageSources(registryAccess());
		return damageSources;
	}

	public void increaseMaxEntityRadius(double radius) {
	}

	// ---- blocks ----

	public LevelChunk getChunk(int x, int z) {
		return world.chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
	}

	public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

	/**
	 * A position in a chunk that was never created reads as air, and nothing is loaded or
	 * generated.
	 */
	@Override public BlockState getBlockState(BlockPos pos) {
		if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
		LevelChunk chunk = world.chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
		return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

	/**
	 * The recursion count and the neighbour-update flag are ignored, so no neighbour or shape
	 * updates run as they do in Minecraft. Flag 2 only reaches the empty sendBlockUpdated.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (isOutsideBuildHeight(pos)) return false;
		pos = pos.immutable();
		BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & 64) != 0);
		if (old == null) return false;
		Block block = state.getBlock();
		if (!isClientSide) old.onRemove(this, pos, state, (flags & 64) != 0);
		else if (!old.is(block) && old.hasBlockEntity()) removeBlockEntity(pos);
		if (!getBlockState(pos).is(block)) return false;
		if (state.hasBlockEntity()) {
			BlockEntity be = world.blockEntities.get(pos.asLong());
			if (be == null) {
				be = ((EntityBlock) block).newBlockEntity(pos, state);
				if (be != null) addBlockEntity(be);
			} else {
				be.setBlockState(state);
			}
		}
		if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
		return true;
	}

	/**
	 * Unlike Minecraft, this produces no break particles, sound or game event.
	 */
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		if (drop) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, breaker, ItemStack.EMPTY);
		return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
	}

	public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
	}

	@Override public BlockEntity getBlockEntity(BlockPos pos) {
		return isOutsideBuildHeight(pos) ? null : world.blockEntities.get(pos.asLong());
	}

	public void addBlockEntity(BlockEntity be) {
		BlockEntity old = world.blockEntities.put(be.getBlockPos().asLong(), be);
		if (old != null && old != be) old.setRemoved();
		be.setLevel(this);
		be.clearRemoved();
	}

	public void removeBlockEntity(BlockPos pos) {
		BlockEntity be = world.blockEntities.remove(pos.asLong());
		if (be != null) be.setRemoved();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tickBlockEntities() {
		for (BlockEntity be : new ArrayList<>(world.blockEntities.values())) {
			if (be.isRemoved()) continue;
			BlockState state = getBlockState(be.getBlockPos());
			if (!(state.getBlock() instanceof EntityBlock eb) || !be.getType().isValid(state)) continue;
			BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
			if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
		}
	}

	public boolean noCollision(AABB box) {
		for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
			for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
				for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
					BlockPos p = new BlockPos(x, y, z);
					for (AABB part : getBlockState(p).getCollisionShape(this, p, CollisionContext.empty()).toAabbs())
						if (part.move(x, y, z).intersects(box)) return false;
				}
		return getEntities(null, box, Entity::canBeCollidedWith).isEmpty();
	}

	// ---- entities ----

	public boolean addFreshEntity(Entity entity) {
		if (entity.isRemoved() || world.entities.containsKey(entity.getId())) return false;
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
		world.entities.put(entity.getId(), entity);
		return true;
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : world.entities.values())
			if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
		return out;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (Entity e : world.entities.values())
			if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
		return out;
	}

	// ---- effects (recorded) ----

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
		standin.Launcher.SOUNDS.add(sound.toString());
	}

	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		playSound(null, x, y, z, sound, source, volume, pitch);
	}

	public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
		if (progress < 0 || progress >= 10) breakProgress.remove(breakerId);
		else breakProgress.put(breakerId, new BreakProgress(pos.immutable(), progress));
	}

	/**
	 * No NeoForge ExplosionEvent.Start is posted, so this explosion cannot be cancelled before it
	 * runs, unlike NeoForge.
	 */
	public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		Explosion explosion = new Explosion(this, source, x, y, z, radius,
				interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP
						: interaction == ExplosionInteraction.TNT ? Explosion.BlockInteraction.DESTROY_WITH_DECAY
						: Explosion.BlockInteraction.DESTROY);
		if (isClientSide) return explosion;
		explosion.finalizeExplosion();
		explosion.explode(true);
		return explosion;
	}

	public enum ExplosionInteraction { NONE, TNT }

	public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public record BreakProgress(BlockPos pos, int progress) {
	}

	protected static final class World {
		public Map<Long, LevelChunk> chunks = new HashMap<>();
		public final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
		public final Map<Integer, Entity> entities = new LinkedHashMap<>();
		public final WorldBorder border = new WorldBorder();
		public long gameTime;
	}
}
