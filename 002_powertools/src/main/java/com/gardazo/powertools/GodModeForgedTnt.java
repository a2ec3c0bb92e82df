/*
 * Runs a staged area wipe around an altar on the server: a right-click on the altar opens its
 * menu, and startClear queues a ClearJob that empties a 72-block horizontal radius through the
 * full build height, at most one job per level. Each server tick spends about 20 ms split across
 * the queued jobs. A job moves from clearing chunks section by section, to sealing fluid on the
 * ring just outside the radius, to setting every remaining non-air block in the disc to air, to a
 * 40-tick fade. Progress is written to AltarClearSavedData every tick and rebuilt on level load,
 * while unload or server stop drops the in-memory jobs. The static executingClear marks which
 * level is being edited during a job's tick, and players inside the radius are held up by short
 * hidden levitation that the class tracks so it removes only its own.
 */
package com.gardazo.powertools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeForgedTnt {
    /**
     * Chunk offsets run from -4 to 4 on each axis, so the constructor tests at most 81 chunks
     * against the radius.
     */
    public static final int CHUNK_RANGE = 4;
    /**
     * Horizontal radius in blocks, measured from the block column at the centre chunk's middle.
     */
    private static final int RADIUS_BLOCKS = 72;
    private static final int RADIUS_SQ = RADIUS_BLOCKS * RADIUS_BLOCKS;
    /**
     * Total time per server tick shared by all jobs; onServerTickPost divides it evenly among
     * them.
     */
    private static final long TICK_BUDGET_MS = 20L;
    // Block flags used when clearing the interior.
    private static final int CLEAR_UPDATE_FLAGS = 3;
    // The outside edge only seals cells that are still fluid.
    private static final int WALL_UPDATE_FLAGS = 3;
    /**
     * Holds at most one job per level, because startClear and onLevelLoad both return early when
     * hasActiveJob finds one.
     */
    private static final List<ClearJob> JOBS = new ArrayList<>();

    /**
     * Non-null only inside the try block of onServerTickPost, where it names the level whose job
     * is placing blocks.
     */
    private static ServerLevel executingClear;

    /**
     * Lets other code tell whether a block change in this level comes from a running clear job.
     */
    public static boolean isExecutingClear(final ServerLevel level) {
        return executingClear == level;
    }

    private GodModeForgedTnt() {
    }

    /**
     * Matches only the exact levitation that refreshLevitation applies (amplifier 0, at most 3
     * ticks, ambient, hidden). It then confirms the player was lifted by a job in the same level,
     * so effects from other sources return false.
     */
    public static boolean isRitualLevitation(Entity entity, MobEffectInstance instance) {
        if (!(entity instanceof ServerPlayer player)
                || !instance.is(MobEffects.LEVITATION)
                || instance.getAmplifier() != 0
                || instance.getDuration() > 3
                || !instance.isAmbient()
                || instance.isVisible()) {
            return false;
        }

        // A player may be in lifted sets of jobs in other levels, so the level check keeps those
        // from matching.
        for (ClearJob job : JOBS) {
            if (job.level == player.level() && job.lifted.contains(player.getUUID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles clicks on any altar part, forwarding the real work to the master block position.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        BlockState state = event.getLevel().getBlockState(event.getPos());
        if (!(state.getBlock() instanceof AnnihilationAltarBlock)) {
            return;
        }

        // Cancelling on both sides stops item use and the block's own use action, so only the menu
        // logic below runs.
        event.setCanceled(true);
        event.setUseItem(TriState.FALSE);
        event.setUseBlock(TriState.FALSE);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));

        // Clients, spectators and players without permission to interact or build stop here after
        // the cancel, so they get no menu.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof ServerPlayer player)
                || player.isSpectator()
                || !level.mayInteract(player, event.getPos())) {
            return;
        }
        if (!player.mayBuild()) {
            return;
        }

        // The clicked block may be a non-master part, and the block entity holding state lives
        // only at the master position.
        BlockPos master = AnnihilationAltarBlock.master(event.getPos(), state);
        if (!(level.getBlockEntity(master) instanceof AnnihilationAltarEntity altar)) {
            return;
        }

        // While the altar is armed or opening, the menu stays closed and the player gets an
        // action-bar message instead.
        if (altar.armed() || altar.opening()) {
            player.displayClientMessage(Component.translatable("altar.novoldpowertools.armed_locked"), true);
            return;
        }

        // Passes the master position with the menu so the client side can build its AltarMenu for
        // the same altar.
        player.openMenu(new SimpleMenuProvider(
                (windowId, inventory, viewer) -> new AltarMenu(windowId, inventory, master),
                Component.translatable("menu.novoldpowertools.altar")),
                master);
    }

    /**
     * Linear scan; JOBS holds at most one entry per level, so it stays short.
     */
    public static boolean hasActiveJob(final ServerLevel level) {
        for (ClearJob job : JOBS) {
            if (job.level == level) {
                return true;
            }
        }

        return false;
    }

    /**
     * A second call for a level that already has a job does nothing, even from a different altar.
     */
    public static void startClear(final ServerLevel level, final BlockPos altarPos) {
        if (hasActiveJob(level)) {
            return;
        }

        // Arithmetic shift floors toward negative infinity. For example, x = -20 gives chunk -2,
        // and the centre x becomes -2*16+8 = -24.
        final int centerChunkX = altarPos.getX() >> 4;
        final int centerChunkZ = altarPos.getZ() >> 4;
        // Centre is the middle of the altar's chunk, not the altar block itself, and 4.5 blocks
        // above the altar for effects.
        final Vec3 center = new Vec3(centerChunkX * 16.0D + 8.0D, altarPos.getY() + 4.5D, centerChunkZ * 16.0D + 8.0D);

        // Only the horizontal distance counts, so players at any height inside the circle get the
        // impact packet.
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }

            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            if (dx * dx + dz * dz <= RADIUS_SQ) {
                GodModeForgedTntNetwork.sendImpact(player, 80);
            }
        }

        // Starts the beam at age 0 with a positive radius; sendBeamState later resends with the
        // running age.
        GodModeForgedTntNetwork.sendBeam(level, center, 0, RADIUS_BLOCKS);

        ClearJob job = new ClearJob(level, center, centerChunkX, centerChunkZ);
        JOBS.add(job);
        // Called before the first save so the players lifted at start are included in the stored
        // LiftedPlayers tag.
        job.refreshLevitation();
        // Saving right away lets a restart before the first tick still resume the job from
        // onLevelLoad.
        AltarClearSavedData.get(level).update(job.save());

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                center.x, center.y, center.z,
                4, 2.0D, 1.0D, 2.0D, 0.0D);
        level.sendParticles(ParticleTypes.EXPLOSION,
                center.x, center.y, center.z,
                24, 3.0D, 2.0D, 3.0D, 0.0D);
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS,
                6.0F, 0.55F);
    }

    /**
     * Runs after each server tick, giving each job its share of the time budget and retiring
     * finished ones.
     */
    @SubscribeEvent
    public static void onServerTickPost(ServerTickEvent.Post event) {
        if (JOBS.isEmpty()) {
            return;
        }

        // Budget in nanoseconds per job. For example, two jobs get 20 * 1,000,000 / 2 = 10,000,000
        // ns each.
        long budget = TICK_BUDGET_MS * 1_000_000L / JOBS.size();
        Iterator<ClearJob> it = JOBS.iterator();
        while (it.hasNext()) {
            ClearJob job = it.next();
            boolean running;
            // Set before tick and cleared in finally, so an exception in a job still leaves no
            // level marked as executing.
            executingClear = job.level;
            try {
                running = job.tick(System.nanoTime() + budget);
            } finally {
                executingClear = null;
            }
            // A finished job first gives back its levitation, then clears its saved task so it
            // will not be restored on the next load.
            if (!running) {
                job.releaseLevitation();
                AltarClearSavedData.get(job.level).finish();
                it.remove();
            } else {
                // Progress is saved every tick, so an unload or crash loses at most the current
                // tick's work.
                AltarClearSavedData.get(job.level).update(job.save());
                // Beam state is resent once every 20 game ticks, not every tick.
                if (job.level.getGameTime() % 20L == 0L) {
                    job.sendBeamState();
                }
            }
        }
    }

    /**
     * Rebuilds a saved job for a freshly loaded server level unless one is already running there.
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || hasActiveJob(level)) {
            return;
        }

        CompoundTag tag = AltarClearSavedData.get(level).task();
        if (tag.isEmpty()) {
            return;
        }

        // The saved centre is the chunk middle, so flooring and shifting recovers the same chunk.
        // For example, x = -24 gives -24 >> 4 = -2.
        Vec3 center = new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        // The constructor rebuilds the same sorted chunk list from the same centre, which the
        // saved Chunk cursor indexes into.
        ClearJob job = new ClearJob(level, center, Mth.floor(center.x) >> 4, Mth.floor(center.z) >> 4);
        job.restore(tag);
        JOBS.add(job);
    }

    /**
     * Drops the level's jobs without calling finish on the saved data, so the stored task resumes
     * when the level loads again.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            JOBS.removeIf(job -> {
                if (job.level != level) return false;
                job.releaseLevitation();
                return true;
            });
        }
    }

    /**
     * Releases levitation and empties the list; saved tasks are kept, so jobs resume on the next
     * start.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (ClearJob job : JOBS) {
            job.releaseLevitation();
        }
        JOBS.clear();
    }

    /**
     * One clear operation for one level, advanced a bounded number of steps per tick and
     * serialisable at any step.
     */
    private static final class ClearJob {
        private final ServerLevel level;
        private final Vec3 center;
        /**
         * Counts ticks this job has run and is sent as the beam age while not fading.
         */
        private int age;
        /**
         * -1 means not fading; once phase 3 starts it counts down from 40 and the job ends when it
         * reaches 0.
         */
        private int fadeRemaining = -1;
        /**
         * Players who were ever inside the radius during the job; leaving the circle does not
         * remove them, so they keep being lifted.
         */
        private final Set<UUID> lifted = new HashSet<>();
        /**
         * Subset of lifted whose levitation this job actually applied, and the only players
         * releaseLevitation touches.
         */
        private final Set<UUID> ownedEffects = new HashSet<>();
        /**
         * chunkXs, chunkZs, clipped, offX and offZ are parallel arrays indexed by chunkCursor, in
         * nearest-first order.
         */
        private final int[] chunkXs;
        private final int[] chunkZs;
        private final boolean[] clipped;
        // Dx/Dz of the chunk's west/north edges from the impact column.
        private final int[] offX;
        private final int[] offZ;
        /**
         * Number of 16-block sections in the build height; subtraction binds before the shift. For
         * example, a height of 384 gives 24.
         */
        private final int sectionCount;
        private final int centerBlockX;
        private final int centerBlockZ;
        /**
         * chunkCursor indexes the current chunk, and sectionCursor counts down from the top
         * section to -1, which means the chunk is done.
         */
        private int chunkCursor;
        private int sectionCursor;
        private int phase; // 0 = land, 1 = enclosure, 2 = fluid sweep, 3 = fade
        /**
         * Shared X/Z/Y cursors for both phase 1 and phase 2. Phase 1 covers -73..73, the ring one
         * block outside the radius, and phase 2 covers -72..72.
         */
        private int barrierX = -RADIUS_BLOCKS - 1;
        private int barrierZ = -RADIUS_BLOCKS - 1;
        private int barrierY;
        /**
         * True until the current chunk's entities are killed, so each chunk is purged once before
         * its first section is cleared.
         */
        private boolean pendingKill = true;

        /**
         * Builds the chunk order up front, so the saved integer cursors map back to the same
         * chunks after a restore.
         */
        ClearJob(final ServerLevel level, final Vec3 center, final int centerChunkX, final int centerChunkZ) {
            this.level = level;
            this.center = center;
            this.centerBlockX = Mth.floor(center.x);
            this.centerBlockZ = Mth.floor(center.z);
            // Example: a height of 384 gives 24 sections, numbered 0 to 23.
            this.sectionCount = level.getMaxBuildHeight() - level.getMinBuildHeight() >> 4;

            // Chunks that straddle the circle edge are clipped to it, nearest chunks first.
            int maxTotal = (2 * CHUNK_RANGE + 1) * (2 * CHUNK_RANGE + 1);
            List<int[]> order = new ArrayList<>(maxTotal);
            for (int dx = -CHUNK_RANGE; dx <= CHUNK_RANGE; dx++) {
                for (int dz = -CHUNK_RANGE; dz <= CHUNK_RANGE; dz++) {
                    // A chunk at offset dx spans block offsets dx*16-8 to dx*16+7 from the centre
                    // column, so farX is its farthest offset on that axis.
                    int farX = Math.max(Math.abs(dx * 16 - 8), Math.abs(dx * 16 + 7));
                    int farZ = Math.max(Math.abs(dz * 16 - 8), Math.abs(dz * 16 + 7));
                    // Nearest offsets on each axis give the chunk's closest corner or edge to the
                    // centre.
                    int nearX = chunkNearAbs(dx);
                    int nearZ = chunkNearAbs(dz);
                    // Skips chunks entirely outside the radius. For example, dx = dz = 4 gives 56²
                    // + 56² = 6272 > 5184.
                    if (nearX * nearX + nearZ * nearZ > RADIUS_SQ) continue;
                    // Clipped when the farthest corner lies outside. For example, dx = 4 and dz =
                    // 3 give near 56² + 40² = 4736 (kept) and far 71² + 55² = 8066, so the chunk
                    // is clipped.
                    boolean clip = farX * farX + farZ * farZ > RADIUS_SQ;
                    order.add(new int[]{ centerChunkX + dx, centerChunkZ + dz, dx * dx + dz * dz, clip ? 1 : 0, dx * 16 - 8, dz * 16 - 8 });
                }
            }
            // Sorts by squared chunk distance, then chunk X, then Z, giving a fixed order that the
            // saved chunkCursor depends on.
            order.sort((a, b) -> a[2] != b[2] ? Integer.compare(a[2], b[2])
                    : a[0] != b[0] ? Integer.compare(a[0], b[0])
                    : Integer.compare(a[1], b[1]));
            int total = order.size();
            this.chunkXs = new int[total];
            this.chunkZs = new int[total];
            this.clipped = new boolean[total];
            this.offX = new int[total];
            this.offZ = new int[total];
            for (int i = 0; i < total; i++) {
                int[] o = order.get(i);
                this.chunkXs[i] = o[0];
                this.chunkZs[i] = o[1];
                this.clipped[i] = o[3] == 1;
                this.offX[i] = o[4];
                this.offZ[i] = o[5];
            }
            // Starts at the top section, so each chunk is cleared from the top down.
            this.sectionCursor = sectionCount - 1;
        }

        /**
         * Captures every cursor plus the lifted players; restore reads the same keys back.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("X", center.x);
            tag.putDouble("Y", center.y);
            tag.putDouble("Z", center.z);
            tag.putInt("Age", age);
            tag.putInt("Chunk", chunkCursor);
            tag.putInt("Section", sectionCursor);
            tag.putInt("Phase", phase);
            tag.putInt("BarrierX", barrierX);
            tag.putInt("BarrierZ", barrierZ);
            tag.putInt("BarrierY", barrierY);
            tag.putBoolean("PendingKill", pendingKill);
            tag.putInt("FadeRemaining", fadeRemaining);
            // Each lifted UUID maps to whether this job owns that player's effect, so ownedEffects
            // is rebuilt as a subset of lifted.
            CompoundTag players = new CompoundTag();
            for (UUID id : lifted) {
                players.putBoolean(id.toString(), ownedEffects.contains(id));
            }
            tag.put("LiftedPlayers", players);
            return tag;
        }

        /**
         * Clamps each value into the range tick expects, so a damaged or edited tag cannot push
         * cursors out of bounds.
         */
        void restore(CompoundTag tag) {
            age = Math.max(0, tag.getInt("Age"));
            // chunkCursor equal to the length is allowed, and the next tick then moves straight to
            // phase 1.
            chunkCursor = Math.clamp(tag.getInt("Chunk"), 0, chunkXs.length);
            // -1 is allowed; it means the current chunk is finished and the next tick advances
            // chunkCursor.
            sectionCursor = Math.clamp(tag.getInt("Section"), -1, sectionCount - 1);
            phase = Math.clamp(tag.getInt("Phase"), 0, 3);
            fadeRemaining = Math.clamp(tag.getInt("FadeRemaining"), -1, 40);

            CompoundTag players = tag.getCompound("LiftedPlayers");
            // Keys that are not valid UUIDs are skipped by the empty catch, so the other players
            // still load.
            for (String key : players.getAllKeys()) {
                try {
                    UUID id = UUID.fromString(key);
                    lifted.add(id);
                    if (players.getBoolean(key)) {
                        ownedEffects.add(id);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
            // A tag saved in phase 3 without a countdown restarts the fade at 40 so the job can
            // still end.
            if (phase == 3 && fadeRemaining < 0) fadeRemaining = 40;

            // The upper bound of 74 is the X value a completed ring scan leaves, letting a restore
            // in that state end phase 1 at once.
            barrierX = Math.clamp(tag.getInt("BarrierX"), -RADIUS_BLOCKS - 1, RADIUS_BLOCKS + 2);
            barrierZ = Math.clamp(tag.getInt("BarrierZ"), -RADIUS_BLOCKS - 1, RADIUS_BLOCKS + 2);
            // Clamped to the current build height, which keeps the vertical sweep inside valid
            // blocks.
            barrierY = Math.clamp(tag.getInt("BarrierY"),
                    level.getMinBuildHeight(), level.getMaxBuildHeight() - 1);
            pendingKill = tag.getBoolean("PendingKill");
        }

        /**
         * Nearest block offset on one axis from the centre column to the chunk. For example,
         * offset -1 spans -24..-9, giving 9; offset 0 contains the column, giving 0.
         */
        private static int chunkNearAbs(final int chunkOffset) {
            int lo = Math.abs(chunkOffset * 16 - 8);
            int hi = Math.abs(chunkOffset * 16 + 7);
            return chunkOffset == 0 ? 0 : Math.min(lo, hi);
        }

        /**
         * Runs every tick so each lifted player's 3-tick levitation is renewed before it expires.
         */
        void refreshLevitation() {
            for (ServerPlayer player : level.players()) {
                if (player.isSpectator() || !player.isAlive()) continue;
                double dx = player.getX() - center.x;
                double dz = player.getZ() - center.z;
                UUID id = player.getUUID();
                // Only the horizontal distance is tested; the player's height does not matter.
                if (dx * dx + dz * dz <= RADIUS_SQ) {
                    lifted.add(id);
                }
                // Players outside the circle who were never lifted are left alone.
                if (!lifted.contains(id)) continue;

                MobEffectInstance current = player.getEffect(MobEffects.LEVITATION);
                // Replaces only a missing effect or a weak short one like its own, so a stronger
                // or longer levitation from elsewhere stays.
                if (current == null
                        || (current.getAmplifier() == 0
                        && current.getDuration() <= 3)) {
                    if (player.addEffect(new MobEffectInstance(
                            MobEffects.LEVITATION, 3, 0, true, false, true))) {
                        ownedEffects.add(id);
                    }
                }
                // Resetting fall distance every tick keeps lifted players from building up fall
                // damage while they float.
                player.fallDistance = 0.0F;
            }
        }

        /**
         * Only players still in this level are checked, and only an effect that still matches this
         * job's shape is removed.
         */
        void releaseLevitation() {
            for (ServerPlayer player : level.players()) {
                MobEffectInstance current = player.getEffect(MobEffects.LEVITATION);
                // Requiring ownership and the exact ambient, hidden, amplifier 0, at most 3 ticks
                // shape avoids removing levitation another source applied.
                if (ownedEffects.contains(player.getUUID())
                        && current != null
                        && current.getAmplifier() == 0
                        && current.getDuration() <= 3
                        && current.isAmbient()
                        && !current.isVisible()) {
                    player.removeEffect(MobEffects.LEVITATION);
                    player.fallDistance = 0.0F;
                }
            }
        }

        /**
         * While fading, it sends the remaining countdown (at least 1) with a negated radius;
         * otherwise it sends the age with the positive radius.
         */
        void sendBeamState() {
            if (fadeRemaining >= 0) {
                GodModeForgedTntNetwork.sendBeam(level, center, Math.max(1, fadeRemaining), -RADIUS_BLOCKS);
            } else {
                GodModeForgedTntNetwork.sendBeam(level, center, age, RADIUS_BLOCKS);
            }
        }

        /**
         * Returns false only when the fade countdown reaches 0; otherwise it works until the
         * deadline and returns true.
         */
        boolean tick(final long deadline) {
            age++;
            // During the fade, no blocks change; 40 ticks later --fadeRemaining hits 0 and the job
            // is removed.
            if (fadeRemaining >= 0) {
                if (--fadeRemaining <= 0) return false;
                refreshLevitation();
                return true;
            }

            refreshLevitation();
            // Does at least one step per call, then checks the deadline after each step, so one
            // tick can overrun the budget by one step.
            while (true) {
                if (phase == 1) {
                    if (!scanBarrierStep()) {
                        phase = 2;
                        barrierX = -RADIUS_BLOCKS;
                        barrierZ = -RADIUS_BLOCKS;
                        barrierY = level.getMinBuildHeight();
                    }
                    if (System.nanoTime() >= deadline) return true;
                    continue;
                }
                if (phase == 2) {
                    if (!clearFluidStep()) {
                        phase = 3;
                        fadeRemaining = 40;
                        sendBeamState();
                        return true;
                    }
                    if (System.nanoTime() >= deadline) return true;
                    continue;
                }

                // Reaching here means phase 0; once every chunk is done, the barrier cursor is
                // reset to the ring's corner and phase 1 starts.
                if (chunkCursor >= chunkXs.length) {
                    phase = 1;
                    barrierX = -RADIUS_BLOCKS - 1;
                    barrierZ = -RADIUS_BLOCKS - 1;
                    barrierY = level.getMinBuildHeight();
                    continue;
                }
                int cx = chunkXs[chunkCursor];
                int cz = chunkZs[chunkCursor];
                // The kill runs before any section of the chunk is cleared, and the flag is saved
                // so a restore does not repeat it.
                if (pendingKill) {
                    killEverythingInChunk(cx, cz);
                    pendingKill = false;
                }
                // Clears one section per step; clearSection reads clipped and offsets at
                // chunkCursor, so it must run before the cursor moves.
                if (sectionCursor >= 0) {
                    clearSection(level.getChunk(cx, cz), sectionCursor);
                    sectionCursor--;
                } else {
                    chunkCursor++;
                    sectionCursor = sectionCount - 1;
                    pendingKill = true;
                }

                // The deadline is checked after a full section, so one section is the smallest
                // unit of phase 0 work.
                if (System.nanoTime() >= deadline) return true;
            }
        }

        /**
         * The box covers the whole chunk column, but only non-player entities within the
         * horizontal radius are passed on.
         */
        private void killEverythingInChunk(final int cx, final int cz) {
            AABB box = new AABB(
                    cx << 4, level.getMinBuildHeight(), cz << 4,
                    (cx << 4) + 16, level.getMaxBuildHeight(), (cz << 4) + 16);
            // Players and entities already removed are filtered out before the distance test.
            for (Entity entity : level.getEntities((Entity) null, box, candidate -> !(candidate instanceof Player) && !candidate.isRemoved())) {
                double dx = entity.getX() - center.x;
                double dz = entity.getZ() - center.z;
                if (dx * dx + dz * dz <= RADIUS_SQ) {
                    GodModeForceKill.annihilate(entity);
                }
            }
        }

        /**
         * Visits one block per call, Y fastest, then Z, then X; returns false once X passes 73.
         */
        private boolean scanBarrierStep() {
            if (barrierX > RADIUS_BLOCKS + 1) return false;
            int x = centerBlockX + barrierX;
            int z = centerBlockZ + barrierZ;
            if (barrierZ <= RADIUS_BLOCKS + 1) {
                int radiusSq = barrierX * barrierX + barrierZ * barrierZ;
                // Only the one-block ring with 72² < r² ≤ 73², just outside the cleared disc, is
                // considered.
                if (radiusSq > RADIUS_SQ && radiusSq <= (RADIUS_BLOCKS + 1) * (RADIUS_BLOCKS + 1)) {
                    BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, barrierY, z);
                    // Checks fluid state, so both fluid blocks and blocks holding fluid count.
                    if (!level.getFluidState(pos).isEmpty()) {
                        BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos(x, barrierY - 1, z);
                        // The bottom row has no block below, so fluid there is left as is.
                        if (barrierY > level.getMinBuildHeight()) {
                            BlockState wall = level.getBlockState(below);
                            // Copies a solid non-fluid block upward. Because Y rises each step, a
                            // copied block seals the next cell too: stone at 60 and water at 61–63
                            // turn 61, 62 and 63 into stone.
                            if (!wall.isAir() && wall.getFluidState().isEmpty()) {
                                level.setBlock(pos, wall, WALL_UPDATE_FLAGS);
                            }
                        }
                    }
                }
            }
            // After the top row, Y wraps to the bottom and Z advances, and after Z passes 73, X
            // advances.
            barrierY++;
            if (barrierY >= level.getMaxBuildHeight()) {
                barrierY = level.getMinBuildHeight();
                barrierZ++;
                if (barrierZ > RADIUS_BLOCKS + 1) {
                    barrierZ = -RADIUS_BLOCKS - 1;
                    barrierX++;
                }
            }
            return true;
        }

        /**
         * Visits one block per call over the disc r² ≤ 72², full height, setting every non-air
         * block to air; returns false once X passes 72.
         */
        private boolean clearFluidStep() {
            if (barrierX > RADIUS_BLOCKS) return false;
            int x = centerBlockX + barrierX;
            int z = centerBlockZ + barrierZ;
            // Sweeps the circle one position per step, removing anything that is not air.
            if (barrierX * barrierX + barrierZ * barrierZ <= RADIUS_SQ) {
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, barrierY, z);
                if (!level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), CLEAR_UPDATE_FLAGS);
                }
            }
            // The same wrap order as the ring scan, but over -72..72.
            if (++barrierY >= level.getMaxBuildHeight()) {
                barrierY = level.getMinBuildHeight();
                if (++barrierZ > RADIUS_BLOCKS) {
                    barrierZ = -RADIUS_BLOCKS;
                    barrierX++;
                }
            }
            return true;
        }

        /**
         * Clears one 16-block-tall section of one chunk, and within a clipped chunk it skips
         * columns outside the radius.
         */
        private void clearSection(final LevelChunk chunk, final int sectionIndex) {
            LevelChunkSection section = chunk.getSection(sectionIndex);
            // Empty sections are skipped without reading any blocks.
            if (section.hasOnlyAir()) return;

            int baseY = level.getMinBuildHeight() + (sectionIndex << 4);
            int originX = chunk.getPos().getMinBlockX();
            int originZ = chunk.getPos().getMinBlockZ();
            // Indexed by chunkCursor, so it assumes chunk is the one at the current cursor, as
            // tick guarantees.
            boolean clip = clipped[chunkCursor];
            // originX equals chunk.x << 4, so xOff is offX, the west edge's offset from the centre
            // column, the same as zOff.
            int xOff = offX[chunkCursor] + originX - (chunk.getPos().x << 4);
            int zOff = offZ[chunkCursor];
            int[] zSquared = null;
            // Squared Z offsets are computed once per section and reused for every X and Y.
            if (clip) {
                zSquared = new int[16];
                for (int lz = 0; lz < 16; lz++) {
                    int rz = zOff + lz;
                    zSquared[lz] = rz * rz;
                }
            }
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            // Top-down pass over the section.
            for (int ly = 15; ly >= 0; ly--) {
                int y = baseY + ly;
                // Skips rows above the build limit in a section that would reach past the top.
                if (y >= level.getMaxBuildHeight()) continue;
                for (int lx = 0; lx < 16; lx++) {
                    int xSquared = 0;
                    if (clip) {
                        int rx = xOff + lx;
                        xSquared = rx * rx;
                    }
                    for (int lz = 0; lz < 16; lz++) {
                        // For example, in a clipped chunk with rx = 60 and rz = 45, 3600 + 2025 =
                        // 5625 > 5184, so that column is left alone.
                        if (clip && xSquared + zSquared[lz] > RADIUS_SQ) continue;
                        if (!section.getBlockState(lx, ly, lz).isAir()) {
                            pos.set(originX + lx, y, originZ + lz);
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), CLEAR_UPDATE_FLAGS);
                        }
                    }
                }
            }
        }
    }
}
