// Stand-in for Minecraft 1.20.1 / Forge 47: a level holding chunks of block states, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import standin.Launcher;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected final World world;
    private DamageSources damageSources;
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final Map<Integer, BreakProgress> breakProgress = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, World world) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.world = world == null ? new World() : world;
    }

    protected Level(Level viewed) {
        this(viewed.dimension, true, viewed.world);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return world.gameTime; }
    public RandomSource m_213780_() { return f_46441_; }
    public WorldBorder m_6857_() { return world.border; }
    /**
     * Build limits are fixed at -64 and 320 for every dimension, where Minecraft reads them from
     * the dimension type.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
    /**
     * Always true in this stub, where Minecraft checks build height and whether the chunk is
     * loaded.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public boolean m_46832_(BlockPos from, BlockPos to) { return true; }
    /**
     * Always true here; Minecraft's server level refuses spawn-protected positions and positions
     * outside the world border.
     */
    public boolean m_7966_(Player player, BlockPos pos) { return true; }
    public abstract RegistryAccess m_9598_();
    public abstract List<? extends Player> m_6907_();
    public MinecraftServer m_7654_() { return null; }
    public FeatureFlagSet m_246046_() { return FeatureFlagSet.m_246902_(); }
    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_() != null ? m_7654_() : ServerLifecycleHooks.getCurrentServer();
        return server == null ? new RecipeManager() : server.m_129894_();
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    /**
     * Does nothing here; Forge's Level raises its maximum entity radius.
     */
    public void increaseMaxEntityRadius(double radius) {
    }

    // ---- blocks ----

    public LevelChunk m_6325_(int x, int z) {
        // Makes a new chunk on first request instead of loading or generating one.
        return world.chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override public BlockState m_8055_(BlockPos pos) {
        // Positions outside the height range give plain air here, where Minecraft gives void air;
        // a chunk never requested also reads as air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        LevelChunk chunk = world.chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }

    /**
     * Only flags 2 and 64 are read and recursionLeft is ignored, so unlike Minecraft no neighbour
     * or shape updates follow a change.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        Block block = state.m_60734_();
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, (flags & 64) != 0);
        else if (!old.m_60713_(block) && old.m_155947_()) m_46747_(pos);
        if (!m_8055_(pos).m_60713_(block)) return false;
        if (state.m_155947_()) {
            BlockEntity be = world.blockEntities.get(pos.m_121878_());
            if (be == null) {
                be = ((EntityBlock) block).m_142194_(pos, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
            }
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    /**
     * Unlike Minecraft, the position always becomes air, even where a fluid would remain, and no
     * break effects or game event are sent.
     */
    public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49892_(state, this, pos, state.m_155947_() ? m_7702_(pos) : null, breaker, ItemStack.f_41583_);
        return m_6933_(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    @Override public BlockEntity m_7702_(BlockPos pos) {
        return m_151570_(pos) ? null : world.blockEntities.get(pos.m_121878_());
    }

    public void m_151523_(BlockEntity be) {
        BlockEntity old = world.blockEntities.put(be.m_58899_().m_121878_(), be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = world.blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_46463_() {
        for (BlockEntity be : new ArrayList<>(world.blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock eb) || !be.m_58903_().m_155262_(state)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    for (AABB part : m_8055_(p).m_60742_(this, p, CollisionContext.m_82749_()).m_83299_())
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                }
        return m_6249_(null, box, Entity::m_5829_).isEmpty();
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || world.entities.containsKey(entity.m_19879_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        world.entities.put(entity.m_19879_(), entity);
        return true;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.entities.values())
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : world.entities.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    // ---- effects (recorded) ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Sounds are only recorded here, in playedSounds and Launcher.SOUNDS, not played or sent to
     * players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
        Launcher.SOUNDS.add(sound.toString());
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) breakProgress.remove(breakerId);
        else breakProgress.put(breakerId, new BreakProgress(pos.m_7949_(), progress));
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP
                        : interaction == ExplosionInteraction.TNT ? Explosion.BlockInteraction.DESTROY_WITH_DECAY
                        : Explosion.BlockInteraction.DESTROY);
        if (f_46443_) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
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
