/*
 * Runs a staged, resumable clear of a 72-block horizontal radius around an altar's chunk, spread
 * over many server ticks. Right-clicking an altar block opens its menu, and startClear registers a
 * ClearJob in the shared JOBS list. The end-of-tick handler splits a 20 ms budget across jobs and
 * calls each job's tick until it reports completion. A job removes entities and blocks chunk by
 * chunk from the center outward, then works the rim and leftovers, then fades its beam for 40
 * ticks. Progress is written to AltarClearSavedData every tick and rebuilt on level load, and
 * lifted players get a short levitation effect that is removed when the job ends, its level
 * unloads or the server stops.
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeForgedTnt {
   public static final int CHUNK_RANGE = 4;
   /**
    * 72 blocks: four whole chunks plus the 8 blocks from the center to the edge of its own chunk,
    * so RADIUS_SQ is 5184.
    */
   private static final int RADIUS_BLOCKS = (CHUNK_RANGE * 16 + 8);
   private static final int RADIUS_SQ = RADIUS_BLOCKS * RADIUS_BLOCKS;
   // Time shared by all running jobs per server tick.
   private static final long TICK_BUDGET_MS = 20L;
   /**
    * Passed as the flags argument of every block write in this class; the rim fill shares the same
    * value.
    */
   private static final int CLEAR_UPDATE_FLAGS = 3;
   private static final int WALL_UPDATE_FLAGS = CLEAR_UPDATE_FLAGS;

   /**
    * Active jobs across all levels; there is at most one per level because startClear and
    * onLevelLoad both check hasActiveJob first.
    */
   private static final List<ClearJob> JOBS = new ArrayList<>();
   /**
    * Set to a job's level only for the duration of that job's tick, so isExecutingClear is true
    * only while a clear is working on that level.
    */
   private static ServerLevel executingClear;

   public static boolean isExecutingClear(ServerLevel level) {
      return executingClear == level;
   }

   /** Recognizes only the short Levitation effect applied by a running clear. */
   public static boolean isRitualLevitation(Entity entity, MobEffectInstance effect) {
      // The checks mirror the instance built in refreshLevitation (duration 3, amplifier 0, flag
      // pair true and false), so a longer, stronger or differently flagged effect is not matched.
      if (!(entity instanceof ServerPlayer player) || effect.m_19544_() != MobEffects.f_19620_ || effect.m_19564_() != 0
            || effect.m_19557_() > 3 || !effect.m_19571_() || effect.m_19572_()) {
         return false;
      }
      // A matching effect also needs the player to be in the lifted set of a job in the player's
      // own level.
      for (ClearJob job : JOBS) {
         if (job.level == player.m_9236_() && job.lifted.contains(player.m_20148_())) return true;
      }
      return false;
   }

   /** Cancels normal interaction with the altar and opens its menu on the server. */
   @SubscribeEvent
   public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
      BlockState state = event.getLevel().m_8055_(event.getPos());
      if (!(state.m_60734_() instanceof AnnihilationAltarBlock)) return;
      // Cancelling happens on both sides before the server-only checks, so the block's normal use
      // never runs even when no menu opens; the result passed depends on the level's client flag.
      event.setCanceled(true);
      event.setUseItem(Event.Result.DENY);
      event.setUseBlock(Event.Result.DENY);
      event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
      // Everything past here is server work; players failing the m_5833_, m_7966_ or m_36326_
      // checks get nothing.
      if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)
            || player.m_5833_() || !level.m_7966_(player, event.getPos()) || !player.m_36326_()) return;

      // The clicked position may be any part of the altar; the block entity lookup and the menu
      // both use the master position.
      BlockPos master = AnnihilationAltarBlock.master(event.getPos(), state);
      if (!(level.m_7702_(master) instanceof AnnihilationAltarEntity altar)) return;
      // An armed or opening altar only shows the locked message and opens no menu.
      if (altar.armed() || altar.opening()) {
         player.m_5661_(Component.m_237115_("altar.novoldpowertools.armed_locked"), true);
         return;
      }
      // The master position is sent as extra data so the client side can build its menu for the
      // same altar.
      NetworkHooks.openScreen(player, new SimpleMenuProvider(
            (windowId, inventory, viewer) -> new AltarMenu(windowId, inventory, master),
            Component.m_237115_("menu.novoldpowertools.altar")), master);
   }

   /**
    * Linear scan, which stays short because JOBS holds at most one job per level.
    */
   public static boolean hasActiveJob(ServerLevel level) {
      for (ClearJob job : JOBS) if (job.level == level) return true;
      return false;
   }

   public static void startClear(ServerLevel level, BlockPos altarPos) {
      // A start request in a level that already has a running job is ignored without feedback.
      if (hasActiveJob(level)) return;
      // Center on the middle of the altar's chunk.
      int centerChunkX = altarPos.m_123341_() >> 4;
      int centerChunkZ = altarPos.m_123343_() >> 4;
      // Example: an altar at x = -5, y = 70 lies in chunk -1, so the center x is -1 * 16 + 8 =
      // -8.0 and the center y is 74.5.
      Vec3 center = new Vec3(centerChunkX * 16.0D + 8.0D,
            altarPos.m_123342_() + 4.5D, centerChunkZ * 16.0D + 8.0D);
      // Only horizontal distance counts; a non-spectator at any height within 72 blocks of the
      // center gets the impact packet with value 80.
      for (ServerPlayer player : level.m_6907_()) {
         if (player.m_5833_()) continue;
         double dx = player.m_20185_() - center.f_82479_;
         double dz = player.m_20189_() - center.f_82481_;
         if (dx * dx + dz * dz <= RADIUS_SQ) GodModeForgedTntNetwork.sendImpact(player, 80);
      }
      GodModeForgedTntNetwork.sendBeam(level, center, 0, RADIUS_BLOCKS);
      ClearJob job = new ClearJob(level, center, centerChunkX, centerChunkZ);
      JOBS.add(job);
      // The job is added and lifts players before the first save, so the stored task already lists
      // the players found here.
      job.refreshLevitation();
      AltarClearSavedData.get(level).update(job.save());
      level.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_, 4, 2.0D, 1.0D, 2.0D, 0.0D);
      level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 24, 3.0D, 2.0D, 3.0D, 0.0D);
      level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.BLOCKS, 6.0F, 0.55F);
   }

   @SubscribeEvent
   public static void onServerTickPost(TickEvent.ServerTickEvent event) {
      // Work is done once per tick, in the END phase only.
      if (event.phase != TickEvent.Phase.END) return;
      if (JOBS.isEmpty()) return;
      // Budget in nanoseconds, split evenly: one job gets 20,000,000 and three jobs get 6,666,666
      // each after integer division.
      long budget = TICK_BUDGET_MS * 1_000_000L / JOBS.size();
      Iterator<ClearJob> it = JOBS.iterator();
      while (it.hasNext()) {
         ClearJob job = it.next();
         executingClear = job.level;
         long deadline = System.nanoTime() + budget;
         boolean running;
         // The finally block clears executingClear even if tick throws, so the flag cannot stay
         // set for a level.
         try { running = job.tick(deadline); } finally { executingClear = null; }
         // A finished job releases levitation and marks the saved data finished, then is removed
         // through the iterator so the loop over JOBS stays valid.
         if (!running) {
            job.releaseLevitation();
            AltarClearSavedData.get(job.level).finish();
            it.remove();
         } else {
            // Saving after every tick keeps the stored cursors at most one tick behind the job.
            AltarClearSavedData.get(job.level).update(job.save());
            // Resend the beam state once per second.
            if (job.level.m_46467_() % 20L == 0L) job.sendBeamState();
         }
      }
   }

   @SubscribeEvent
   public static void onLevelLoad(LevelEvent.Load event) {
      // Non-server levels and levels that already have a job are skipped, so a reload never
      // creates a duplicate.
      if (!(event.getLevel() instanceof ServerLevel level) || hasActiveJob(level)) return;
      CompoundTag task = AltarClearSavedData.get(level).task();
      if (task.m_128456_()) return;
      Vec3 center = new Vec3(task.m_128459_("X"), task.m_128459_("Y"), task.m_128459_("Z"));
      // The center was saved as chunk * 16 + 8, so flooring and shifting recover the same chunk:
      // -8.0 floors to -8 and -8 >> 4 is -1.
      ClearJob job = new ClearJob(level, center,
            Mth.m_14107_(center.f_82479_) >> 4, Mth.m_14107_(center.f_82481_) >> 4);
      // The constructor has already rebuilt the chunk order from the same center, so the saved
      // chunk cursor points at the same chunk; levitation is reapplied on the next tick.
      job.restore(task);
      JOBS.add(job);
   }

   @SubscribeEvent
   public static void onLevelUnload(LevelEvent.Unload event) {
      if (!(event.getLevel() instanceof ServerLevel level)) return;
      // Jobs of the unloading level are dropped without finishing their saved data, so onLevelLoad
      // resumes them when the level loads again.
      JOBS.removeIf(job -> {
         if (job.level != level) return false;
         job.releaseLevitation();
         return true;
      });
   }

   @SubscribeEvent
   public static void onServerStopping(ServerStoppingEvent event) {
      // Saved data is left untouched here as well, so each job resumes on the next load.
      for (ClearJob job : JOBS) job.releaseLevitation();
      JOBS.clear();
   }

   /**
    * Progress of one level's clear; every cursor is saved so work resumes at the same chunk,
    * section or rim position.
    */
   private static final class ClearJob {
      private final ServerLevel level;
      private final Vec3 center;
      /**
       * Counts every tick call, including fade ticks, and is sent as the beam value while not
       * fading.
       */
      private int age;
      // Non-negative while the beam fades out after the clear has finished.
      private int fadeRemaining = -1;
      /**
       * Holds players who were inside the radius at any point during this job; they stay lifted
       * even after leaving it.
       */
      private final Set<UUID> lifted = new HashSet<>();
      /**
       * Players for whom this job actually applied the effect; releaseLevitation removes it only
       * from these.
       */
      private final Set<UUID> ownedEffects = new HashSet<>();
      // Chunks within range, ordered from center to edge.
      private final int[] chunkXs;
      private final int[] chunkZs;
      private final boolean[] clipped;
      private final int[] offX;
      private final int[] offZ;
      /**
       * Number of 16-block sections in the level's height span; a 384-block span gives 24.
       */
      private final int sectionCount;
      private final int centerBlockX;
      private final int centerBlockZ;
      /**
       * Index into the sorted chunk arrays; it equals their length once phase 0 is done.
       */
      private int chunkCursor;
      /**
       * Counts down from the top section; -1 means the current chunk's sections are done.
       */
      private int sectionCursor;
      // 0 clears chunks, 1 seals fluids at the rim, 2 clears what is left, 3 fades out.
      private int phase;
      /**
       * Offsets from the center block, reused as the scan cursor of phases 1 and 2; phase 1 starts
       * one block beyond the radius.
       */
      private int barrierX = -RADIUS_BLOCKS - 1;
      private int barrierZ = -RADIUS_BLOCKS - 1;
      private int barrierY;
      /**
       * True until the current chunk's entities are removed, so they are removed once per chunk,
       * before its first section.
       */
      private boolean pendingKill = true;

      ClearJob(ServerLevel level, Vec3 center, int centerChunkX, int centerChunkZ) {
         this.level = level;
         this.center = center;
         this.centerBlockX = Mth.m_14107_(center.f_82479_);
         this.centerBlockZ = Mth.m_14107_(center.f_82481_);
         this.sectionCount = (level.m_151558_() - level.m_141937_()) >> 4;

         // Collect the chunks touching the radius, nearest first.
         List<int[]> order = new ArrayList<>((CHUNK_RANGE * 2 + 1) * (CHUNK_RANGE * 2 + 1));
         for (int dx = -CHUNK_RANGE; dx <= CHUNK_RANGE; dx++) {
            for (int dz = -CHUNK_RANGE; dz <= CHUNK_RANGE; dz++) {
               // A chunk at offset dx spans dx * 16 - 8 to dx * 16 + 7 blocks from the center,
               // because the center sits 8 blocks into its chunk; farX is the farther end.
               int farX = Math.max(Math.abs(dx * 16 - 8), Math.abs(dx * 16 + 7));
               int farZ = Math.max(Math.abs(dz * 16 - 8), Math.abs(dz * 16 + 7));
               // Skip only chunks entirely outside.
               int nearX = chunkNearAbs(dx), nearZ = chunkNearAbs(dz);
               // Examples: dx = 4, dz = 4 has nearest point 56, 56, giving 6272 > 5184, so it is
               // skipped; dx = 4, dz = 0 reaches at most 71, giving 5041, so it is cleared whole;
               // dx = 3, dz = 3 reaches 55, 55, giving 6050, so it is clipped column by column.
               if (nearX * nearX + nearZ * nearZ > RADIUS_SQ) continue;
               boolean clip = farX * farX + farZ * farZ > RADIUS_SQ;
               // Entry layout: chunk x, chunk z, squared chunk distance, clip flag, then the block
               // offsets of the chunk's low corner from the center.
               order.add(new int[]{centerChunkX + dx, centerChunkZ + dz, dx * dx + dz * dz, clip ? 1 : 0,
                     dx * 16 - 8, dz * 16 - 8});
            }
         }
         // Ties break on chunk coordinates so every rebuild gives the same order, which restore
         // relies on.
         order.sort((left, right) -> left[2] != right[2] ? Integer.compare(left[2], right[2])
               : left[0] != right[0] ? Integer.compare(left[0], right[0]) : Integer.compare(left[1], right[1]));
         int total = order.size();
         chunkXs = new int[total]; chunkZs = new int[total]; clipped = new boolean[total];
         offX = new int[total]; offZ = new int[total];
         for (int i = 0; i < total; i++) {
            int[] e = order.get(i);
            chunkXs[i] = e[0]; chunkZs[i] = e[1];
            clipped[i] = e[3] == 1; offX[i] = e[4]; offZ[i] = e[5];
         }
         sectionCursor = sectionCount - 1;
      }

      CompoundTag save() {
         CompoundTag tag = new CompoundTag();
         tag.m_128347_("X", center.f_82479_); tag.m_128347_("Y", center.f_82480_); tag.m_128347_("Z", center.f_82481_);
         tag.m_128405_("Age", age); tag.m_128405_("Chunk", chunkCursor); tag.m_128405_("Section", sectionCursor);
         tag.m_128405_("Phase", phase); tag.m_128405_("BarrierX", barrierX); tag.m_128405_("BarrierZ", barrierZ);
         tag.m_128405_("BarrierY", barrierY); tag.m_128379_("PendingKill", pendingKill);
         tag.m_128405_("FadeRemaining", fadeRemaining);
         CompoundTag players = new CompoundTag();
         // Each lifted player maps to whether this job owns its effect, so both sets survive a
         // reload.
         for (UUID id : lifted) players.m_128379_(id.toString(), ownedEffects.contains(id));
         tag.m_128365_("LiftedPlayers", players);
         return tag;
      }

      void restore(CompoundTag tag) {
         age = Math.max(0, tag.m_128451_("Age"));
         // Each value is clamped to its valid range; a missing key reads as 0, and a chunk cursor
         // equal to the array length means phase 0 is finished.
         chunkCursor = NptMath.clamp(tag.m_128451_("Chunk"), 0, chunkXs.length);
         sectionCursor = NptMath.clamp(tag.m_128451_("Section"), -1, sectionCount - 1);
         phase = NptMath.clamp(tag.m_128451_("Phase"), 0, 3);
         fadeRemaining = NptMath.clamp(tag.m_128451_("FadeRemaining"), -1, 40);
         CompoundTag players = tag.m_128469_("LiftedPlayers");
         for (String raw : players.m_128431_()) {
            try {
               UUID id = UUID.fromString(raw); lifted.add(id);
               if (players.m_128471_(raw)) ownedEffects.add(id);
            } catch (IllegalArgumentException ignored) {}
         }
         // A finished job without a fade timer starts fading again.
         if (phase == 3 && fadeRemaining < 0) fadeRemaining = 40;
         // The upper bound of RADIUS_BLOCKS + 2 lets a finished rim scan, whose cursor has passed
         // 73, stay finished.
         barrierX = NptMath.clamp(tag.m_128451_("BarrierX"), -RADIUS_BLOCKS - 1, RADIUS_BLOCKS + 2);
         barrierZ = NptMath.clamp(tag.m_128451_("BarrierZ"), -RADIUS_BLOCKS - 1, RADIUS_BLOCKS + 2);
         // Keep the saved height within the level's build range.
         barrierY = NptMath.clamp(tag.m_128451_("BarrierY"), level.m_141937_(), level.m_151558_() - 1);
         pendingKill = tag.m_128471_("PendingKill");
      }

      private static int chunkNearAbs(int chunkOffset) {
         int lo = Math.abs(chunkOffset * 16 - 8), hi = Math.abs(chunkOffset * 16 + 7);
         // Returns the smaller absolute end of the span, or 0 for the center chunk, which contains
         // the center; dx = -4 spans -72 to -57 and gives 57.
         return chunkOffset == 0 ? 0 : Math.min(lo, hi);
      }

      /** Keeps a short levitation effect on lifted players and resets their fall distance. */
      void refreshLevitation() {
         for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || !player.m_6084_()) continue;
            double dx = player.m_20185_() - center.f_82479_;
            double dz = player.m_20189_() - center.f_82481_;
            UUID id = player.m_20148_();
            // Players are added but never removed, so anyone who entered the radius keeps being
            // lifted until the job ends.
            if (dx * dx + dz * dz <= RADIUS_SQ) lifted.add(id);
            if (!lifted.contains(id)) continue;
            MobEffectInstance current = player.m_21124_(MobEffects.f_19620_);
            // A new 3-tick effect goes on only when the player has none or a weak, short one, so a
            // longer or stronger effect is kept; ownership is recorded only when m_7292_ returns
            // true.
            if ((current == null || (current.m_19564_() == 0 && current.m_19557_() <= 3))
                  && player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 3, 0, true, false, true))) {
               ownedEffects.add(id);
            }
            // Runs for every lifted player each tick, whether or not an effect was applied.
            player.f_19789_ = 0f;
         }
      }

      void releaseLevitation() {
         for (ServerPlayer player : level.m_6907_()) {
            MobEffectInstance current = player.m_21124_(MobEffects.f_19620_);
            // Remove only our own short, ambient, particle-free effect.
            if (ownedEffects.contains(player.m_20148_()) && current != null && current.m_19564_() == 0
                  && current.m_19557_() <= 3 && current.m_19571_() && !current.m_19572_()) {
               player.m_21195_(MobEffects.f_19620_);
               player.f_19789_ = 0f;
            }
         }
      }

      void sendBeamState() {
         if (fadeRemaining >= 0) {
            // While fading, the value sent counts down but never drops below 1, and the radius is
            // sent negated; otherwise age and the positive radius are sent.
            GodModeForgedTntNetwork.sendBeam(level, center, Math.max(1, fadeRemaining), -RADIUS_BLOCKS);
         } else GodModeForgedTntNetwork.sendBeam(level, center, age, RADIUS_BLOCKS);
      }

      boolean tick(long deadline) {
         ++age;
         if (fadeRemaining >= 0) {
            // Fading starts at 40: calls return true while the counter drops from 39 to 1, and the
            // call that reaches 0 returns false, which ends the job.
            if (--fadeRemaining <= 0) return false;
            refreshLevitation();
            return true;
         }
         refreshLevitation();
         // Each pass does one unit of work and then checks the deadline, so a tick always makes
         // progress even if its budget is already spent; the switch out of phase 0 loops on
         // without a check.
         while (true) {
            if (phase == 1) {
               if (!scanBarrierStep()) {
                  phase = 2;
                  barrierX = -RADIUS_BLOCKS;
                  barrierZ = -RADIUS_BLOCKS;
                  barrierY = level.m_141937_();
               }
               if (System.nanoTime() >= deadline) return true;
               continue;
            }
            if (phase == 2) {
               if (!clearFluidStep()) {
                  phase = 3;
                  fadeRemaining = 40;
                  sendBeamState();
                  // Returning right after the switch to phase 3 makes the next call the first fade
                  // tick.
                  return true;
               }
               if (System.nanoTime() >= deadline) return true;
               continue;
            }
            if (chunkCursor >= chunkXs.length) {
               phase = 1;
               barrierX = -RADIUS_BLOCKS - 1;
               barrierZ = -RADIUS_BLOCKS - 1;
               barrierY = level.m_141937_();
               continue;
            }

            int cx = chunkXs[chunkCursor], cz = chunkZs[chunkCursor];
            if (pendingKill) { killEverythingInChunk(cx, cz); pendingKill = false; }

            // A chunk with 24 sections takes 25 passes: 24 section clears and one pass that moves
            // on to the next chunk.
            if (sectionCursor >= 0) {
               // clearSection reads clip data at chunkCursor, so it must run before the cursor
               // moves.
               clearSection(level.m_6325_(cx, cz), sectionCursor);
               --sectionCursor;
            } else {
               ++chunkCursor; sectionCursor = sectionCount - 1; pendingKill = true;
            }
            if (System.nanoTime() >= deadline) return true;
         }
      }

      private void killEverythingInChunk(int cx, int cz) {
         // The box covers the chunk's full height; the filter drops players and entities for which
         // m_213877_ is true.
         AABB box = new AABB(cx << 4, level.m_141937_(), cz << 4, (cx << 4) + 16,
               level.m_151558_(), (cz << 4) + 16);
         List<Entity> found = level.m_6249_(null, box, e -> !(e instanceof Player) && !e.m_213877_());
         for (Entity e : found) {
            double dx = e.m_20185_() - center.f_82479_;
            double dz = e.m_20189_() - center.f_82481_;
            // Entities inside a clipped chunk but outside the circle are left alone, which matches
            // the block clip.
            if (dx * dx + dz * dz <= RADIUS_SQ) GodModeForceKill.annihilate(e);
         }
      }

      /** Fills fluid in the ring just outside the radius with the block beneath it. */
      private boolean scanBarrierStep() {
         // Walks the square from -73 to 73 one position per call, column by column with y rising;
         // only offsets whose squared distance is above 5184 and at most 5329 form the ring.
         if (barrierX > RADIUS_BLOCKS + 1) return false;
         int bx = centerBlockX + barrierX, bz = centerBlockZ + barrierZ;
         if (barrierZ <= RADIUS_BLOCKS + 1) {
            int r2 = barrierX * barrierX + barrierZ * barrierZ;
            if (r2 > RADIUS_SQ && r2 <= (RADIUS_BLOCKS + 1) * (RADIUS_BLOCKS + 1)) {
               BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(bx, barrierY, bz);
               // Because y rises, a block written here becomes the block below for the next y, so
               // a fluid column fills upward with one material; the bottom row is never filled
               // because it has nothing below it.
               if (!level.m_6425_(pos).m_76178_()) {
                  BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos(bx, barrierY - 1, bz);
                  if (barrierY > level.m_141937_()) {
                     BlockState wall = level.m_8055_(below);
                     if (!wall.m_60795_() && wall.m_60819_().m_76178_()) level.m_7731_(pos, wall, WALL_UPDATE_FLAGS);
                  }
               }
            }
         }
         if (++barrierY >= level.m_151558_()) {
            barrierY = level.m_141937_();
            if (++barrierZ > RADIUS_BLOCKS + 1) { barrierZ = -RADIUS_BLOCKS - 1; ++barrierX; }
         }
         return true;
      }

      private boolean clearFluidStep() {
         // Same walk as the rim scan, but over -72 to 72 and only inside the circle; any block
         // that fails m_60795_ is overwritten, not only fluids, and the square reaches offset +72,
         // past the +71 edge of the chunk grid.
         if (barrierX > RADIUS_BLOCKS) return false;
         int bx = centerBlockX + barrierX, bz = centerBlockZ + barrierZ;
         if (barrierX * barrierX + barrierZ * barrierZ <= RADIUS_SQ) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(bx, barrierY, bz);
            if (!level.m_8055_(pos).m_60795_()) {
               level.m_7731_(pos, Blocks.f_50016_.m_49966_(), CLEAR_UPDATE_FLAGS);
            }
         }
         if (++barrierY >= level.m_151558_()) {
            barrierY = level.m_141937_();
            if (++barrierZ > RADIUS_BLOCKS) { barrierZ = -RADIUS_BLOCKS; ++barrierX; }
         }
         return true;
      }

      private void clearSection(LevelChunk chunk, int sectionIndex) {
         LevelChunkSection section = chunk.m_183278_(sectionIndex);
         // A section for which m_188008_ is true is skipped whole.
         if (section.m_188008_()) return;
         // Example: with a bottom of -64, section 5 starts at y = 16.
         int baseY = level.m_141937_() + (sectionIndex << 4);
         int originX = chunk.m_7697_().m_45604_(), originZ = chunk.m_7697_().m_45605_();
         // Precondition: chunk must be the one at chunkCursor, because the clip data is read from
         // that index.
         boolean clip = clipped[chunkCursor];
         // xOff and zOff are the offsets of column 0 from the center block; the x term also adds
         // the difference between originX and the chunk x shifted by 4.
         int xOff = offX[chunkCursor] + originX - (chunk.m_7697_().f_45578_ << 4), zOff = offZ[chunkCursor];
         int[] dz2 = clip ? new int[16] : null;
         // Squared z offsets are cached per row, because they repeat for all 16 x values.
         if (clip) for (int lz = 0; lz < 16; lz++) { int rz = zOff + lz; dz2[lz] = rz * rz; }
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
         for (int ly = 15; ly >= 0; ly--) {
            int y = baseY + ly;
            // Skips y values at or above the level's top limit.
            if (y >= level.m_151558_()) continue;
            for (int lx = 0; lx < 16; lx++) {
               int rx2 = 0;
               if (clip) { int rx = xOff + lx; rx2 = rx * rx; }
               for (int lz = 0; lz < 16; lz++) {
                  // Example for chunk dx = 3, dz = 3 with offsets 40, 40: column 0, 0 gives 1600 +
                  // 1600 = 3200 and is cleared; column 15, 15 gives 3025 + 3025 = 6050 and is
                  // skipped.
                  if (clip && rx2 + dz2[lz] > RADIUS_SQ) continue;
                  if (section.m_62982_(lx, ly, lz).m_60795_()) continue;
                  pos.m_122178_(originX + lx, y, originZ + lz);
                  level.m_7731_(pos, Blocks.f_50016_.m_49966_(), CLEAR_UPDATE_FLAGS);
               }
            }
         }
      }
   }

   /**
    * The class holds only static state; the private constructor prevents instances.
    */
   private GodModeForgedTnt() {}
}
