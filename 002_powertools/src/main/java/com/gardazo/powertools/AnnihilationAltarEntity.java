/*
 * Runs a multi-block altar that holds one stack of dust in a single slot. When a player starts it
 * with at least 64 dust, it charges for 600 ticks, then plays a 15-tick opening before it
 * dismantles the altar and starts a clear job at its base. The state lives in two counters:
 * countdown is 0 or more while charging, opening is 0 or more while opening, and both are -1 when
 * idle. The server tick advances them, and canLaunch cancels either phase if a job is already
 * running or the structure is broken. sync pushes the state to clients, which extrapolate progress
 * from syncedAt; the same tick also respawns the altar's collision entities, backing off while any
 * are missing.
 */
package com.gardazo.powertools;


import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class AnnihilationAltarEntity extends BlockEntity implements Container {
    /**
     * REQUIRED_DUST is the slot count start needs; CHARGE_TICKS is the charge length, 30 seconds
     * at 20 ticks per second.
     */
    public static final int REQUIRED_DUST = 64, CHARGE_TICKS = 600;

    /**
     * -1 means not charging; otherwise the ticks left, counting down from CHARGE_TICKS.
     */
    private int countdown = -1;
    private ItemStack dust = ItemStack.EMPTY;
    /**
     * Game time at which state last arrived on this side; client progress adds the ticks since
     * then, so animation keeps moving between syncs.
     */
    private long syncedAt;
    public static final int OPEN_TICKS = 15;
    private int opening = -1;
    /**
     * Starts far in the past so cancellationProgress already reads 1 for an altar that was never
     * cancelled.
     */
    private long cancelledAt = -1000;
    private long nextCollisionCheck;
    /**
     * Doubles up to 1200 while collision boxes keep going missing, and drops back to 20 once all
     * are present.
     */
    private int collisionRetryTicks = 20;
    private int nextChargeBeat;

    public BlockPos basePosition() {
        // The part whose PART value is 40 is the base itself; any other part sits CORE_HEIGHT
        // above it.
        return getBlockState().getValue(AnnihilationAltarBlock.PART) == 40 ? worldPosition : worldPosition.below(AltarGeometry.CORE_HEIGHT);
    }

    public boolean opening() {
        return opening >= 0;
    }

    /**
     * Example on the client: opening is 5 when synced, 3 ticks have passed and partialTick is .5,
     * giving 8.5 / 15 ≈ 0.57. The server adds no elapsed ticks.
     */
    public float openingProgress(float partialTick) {
        if (!opening() || level == null)
            return 0F;
        long elapsed = level.isClientSide ? Math.max(0L, level.getGameTime() - syncedAt) : 0L;
        return Mth.clamp((opening + elapsed + partialTick) / OPEN_TICKS, 0F, 1F);
    }

    /**
     * Fades from 0 to 1 over the 16 ticks after cancelledAt.
     */
    public float cancellationProgress(float partialTick) {
        return level == null ? 1F
                : Mth.clamp((level.getGameTime() - cancelledAt + partialTick) / 16F, 0F, 1F);
    }

    public AnnihilationAltarEntity(BlockPos pos, BlockState state) {
        super(GodModeBlocks.ALTAR_ENTITY.get(), pos, state);
    }

    @Override
    public void setLevel(Level world) {
        super.setLevel(world);
        syncedAt = world.getGameTime();
    }

    public boolean armed() {
        return countdown >= 0;
    }

    /**
     * Example on the server: countdown 300 gives (600 - 300) / 600 = 0.5.
     */
    public float chargeProgress(float partialTick) {
        if (!armed() || level == null) return 0F;
        long elapsed = level.isClientSide ? Math.max(0L, level.getGameTime() - syncedAt) : 0L;
        return Mth.clamp((CHARGE_TICKS - countdown + elapsed + partialTick) / CHARGE_TICKS, 0F, 1F);
    }

    /**
     * Silently refuses spectators, players who may not build and an altar already running; the
     * other refusals show a message. The checks run in order, so a missing-dust message wins over
     * a busy one.
     */
    public boolean start(ServerPlayer player) {
        if (!(level instanceof ServerLevel server) || player.isSpectator() || !player.mayBuild()) return false;
        if (armed() || opening()) return false;
        if (dust.isEmpty() || dust.getCount() < REQUIRED_DUST) {
            player.displayClientMessage(Component.translatable("altar.novoldpowertools.need_dust"), true); return false;
        }
        if (GodModeForgedTnt.hasActiveJob(server)) {
            player.displayClientMessage(Component.translatable("altar.novoldpowertools.busy"), true); return false;
        }
        if (!AnnihilationAltarBlock.intact(level, worldPosition)) {
            player.displayClientMessage(Component.translatable("altar.novoldpowertools.incomplete"), true); return false;
        }
        // The whole stack is consumed, not just REQUIRED_DUST.
        dust = ItemStack.EMPTY;
        countdown = CHARGE_TICKS;
        // A zero beat makes the first charging tick play a pulse.
        nextChargeBeat = 0;
        sync();
        level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 2F, .5F);
        player.displayClientMessage(Component.translatable("altar.novoldpowertools.armed"), true);
        return true;
    }

    public void serverTick() {
        // Stops off the server. On the base part it also stops every 20th tick when migrateCore
        // returns true.
        if (!(level instanceof ServerLevel server) || getBlockState().getValue(AnnihilationAltarBlock.PART) == 40
                && level.getGameTime() % 20L == 0L && AnnihilationAltarBlock.migrateCore(server, this))
            return;
        // The collision check runs even while idle.
        if (level.getGameTime() >= nextCollisionCheck) ensureCollision(server);
        if (!armed() && !opening()) return;
        // While any chunk within 4 blocks sideways or 8 up of the base is unloaded, both phases
        // freeze.
        if (!level.hasChunksAt(basePosition().offset(-4, 0, -4), basePosition().offset(4, 8, 4))) return;
        if (opening()) {
            // Opening advances and syncs every tick until it reaches OPEN_TICKS.
            if (++opening < OPEN_TICKS) { sync(); return; }
            // A false result has already disarmed the altar, so later ticks return early as idle.
            if (!canLaunch(server)) return;
            // The base position is taken before dismantle runs.
            var origin = basePosition().immutable();
            AnnihilationAltarBlock.dismantle(level, worldPosition, false, false);
            GodModeForgedTnt.startClear(server, origin);
            return;
        }
        // After 600 charging ticks the altar switches to the opening phase rather than launching
        // at once.
        if (--countdown <= 0) {
            if (!canLaunch(server)) return;
            countdown = -1;
            opening = 0;
            AnnihilationAltarBlock.animate(level, worldPosition, 3, true);
            level.playSound(null, worldPosition, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS, 3.5F, .65F);
            sync();
            return;
        }
        int elapsed = CHARGE_TICKS - countdown;
        // Animation stages 1, 2 and 3 begin 180, 330 and 480 ticks into the charge.
        if (elapsed == 180 || elapsed == 330 || elapsed == 480)
            AnnihilationAltarBlock.animate(level, worldPosition, elapsed == 180 ? 1 : elapsed == 330 ? 2 : 3, false);
        setChanged();
        // Clients get a full update every 5 ticks and interpolate in between.
        if (countdown % 5 == 0) sync();
        float charge = elapsed / (float) CHARGE_TICKS;
        boolean warningWindow = AltarChargeSequence.warningWindow(countdown);
        if (elapsed >= nextChargeBeat) {
            // Pulses speed up as charge grows; volume and pitch rise with charge, so at charge .5
            // they are 2.15 and .825. Warning ticks mute the pulse.
            nextChargeBeat = elapsed + AltarChargeSequence.pulseInterval(charge);
            if (!warningWindow) level.playSound(null, worldPosition, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.5F + charge * 1.3F, .5F + charge * .65F);
        }
        // The ambient hum plays every 60 charging ticks outside the warning window.
        if (elapsed % 60 == 0 && !warningWindow) level.playSound(null, worldPosition, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 1.3F + charge * .9F, .5F + charge * .35F);
        int warning = AltarChargeSequence.warningIndex(countdown);
        // warningIndex is negative outside the warning; each later warning is .3 louder.
        if (warning >= 0) level.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 3.4F + warning * .3F, AltarChargeSequence.warningPitch(warning));
    }

    private void ensureCollision(ServerLevel server) {
        var area = new AABB(worldPosition).inflate(6, 10, 6);
        // Collision entities owned by this position are searched within 6 blocks sideways and 10
        // blocks up or down.
        var existing = server.getEntitiesOfClass(AltarCollisionEntity.class, area, e -> e.belongsTo(worldPosition));
        var present = new boolean[AltarGeometry.COLLISION.size()];
        // Boxes with an out-of-range or repeated index are discarded; the first of each valid
        // index is kept.
        for (var collision : existing) if (collision.boxIndex() < 0 || collision.boxIndex() >= present.length || present[collision.boxIndex()]) collision.discard();
        else present[collision.boxIndex()] = true;
        int missing = 0;
        for (int i = 0; i < present.length; i++) if (!present[i]) { missing++;
            var collision = GodModeBlocks.ALTAR_COLLISION.get().create(server);
            if (collision != null) { collision.configure(worldPosition, i); server.addFreshEntity(collision); }
        }
        // Any box respawned this round counts as missing, so a gap gives delays of 40, 80 … 640,
        // then 1200, the cap.
        collisionRetryTicks = missing > 0 ? Math.min(1200, collisionRetryTicks * 2) : 20;
        nextCollisionCheck = server.getGameTime() + collisionRetryTicks;
    }

    private boolean canLaunch(ServerLevel server) {
        // Otherwise the slot is refunded, the cancel time is recorded, the animation resets to
        // stage 0 and clients are told.
        if (!GodModeForgedTnt.hasActiveJob(server) && AnnihilationAltarBlock.intact(level, worldPosition)) return true;
        // The charge's own dust went at start; only dust put in since is in the slot, and it comes back.
        disarmAndDrop(true);
        cancelledAt = level.getGameTime();
        AnnihilationAltarBlock.animate(level, worldPosition, 0, false);
        sync();
        return false;
    }

    public void clientTick() {
        if (level == null) return;
        float charge = opening() ? 1F : chargeProgress(0F);
        double age = level.getGameTime();
        // When idle, only every sixth tick spawns one particle.
        if (!armed() && !opening() && age % 6 != 0) return;
        // Charging spawns 2 particles, or 4 above 70% charge; opening spawns 1.
        int particles = armed() ? charge > .7F ? 4 : 2 : 1;
        for (int i = 0; i < particles; i++) {
            double angle = age * (.035 + charge * .12) + i * Math.PI * 2 / particles;
            // While charging the ring tightens from radius 3.4 to 1.1.
            double radius = armed() ? 3.4 - charge * 2.3 : 2.3;
            double x = Math.cos(angle) * radius, z = Math.sin(angle) * radius;
            level.addParticle(ParticleTypes.END_ROD, worldPosition.getX() + .5 + x,
                    basePosition().getY() + 4.5 + 1.5 * charge * charge * (3 - 2 * charge),
                    worldPosition.getZ() + .5 + z, armed() ? -x * .035 : 0, .025 + charge * .035, armed() ? -z * .035 : 0);
        }
    }

    /**
     * Clears both phases and empties the slot, dropping its contents above the block only when
     * refund is set. It does not sync itself.
     */
    public void disarmAndDrop(boolean refund) {
        countdown = -1;
        opening = -1;
        var saved = dust;
        dust = ItemStack.EMPTY;
        if (refund && level != null && !saved.isEmpty())
            Block.popResource(level, worldPosition.above(), saved);
        setChanged();
    }

    private void sync() {
        setChanged();
        // Flag 2 sends the update to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return dust.isEmpty(); }
    /**
     * The single slot ignores its index.
     */
    @Override public ItemStack getItem(int slot) { return dust; }
    @Override public ItemStack removeItem(int slot, int count) {
        if (count <= 0 || dust.isEmpty()) return ItemStack.EMPTY;
        var out = dust.split(count);
        // Swaps an emptied stack for the EMPTY constant.
        if (dust.isEmpty()) dust = ItemStack.EMPTY;
        if (!out.isEmpty()) setChanged();
        return out;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { var out = dust; dust = ItemStack.EMPTY; setChanged(); return out; }
    @Override public void setItem(int slot, ItemStack stack) { dust = stack; setChanged(); }
    /**
     * Only CREATE_DUST is accepted.
     */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return stack.is(GodModeItems.CREATE_DUST.get()); }
    @Override public int getMaxStackSize() { return 64; }
    @Override public void clearContent() { dust = ItemStack.EMPTY; setChanged(); }
    @Override public boolean stillValid(Player player) {
        // 256 is 16 squared, so players must be within 16 blocks of the block's center.
        return !isRemoved() && player.level() == level && player.distanceToSqr(worldPosition.getX() + .5, worldPosition.getY() + .5, worldPosition.getZ() + .5) <= 256;
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // syncedAt is not saved; loading resets it.
        tag.putInt("Countdown", countdown); tag.putInt("Opening", opening); tag.putLong("CancelledAt", cancelledAt);
        if (!dust.isEmpty()) tag.put("StoredDust", dust.save(registries));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Values are clamped to their valid ranges, and a missing key means idle.
        countdown = tag.contains("Countdown") ? Mth.clamp(tag.getInt("Countdown"), -1, CHARGE_TICKS) : -1;
        opening = tag.contains("Opening") ? Mth.clamp(tag.getInt("Opening"), -1, OPEN_TICKS) : -1;
        cancelledAt = tag.contains("CancelledAt") ? tag.getLong("CancelledAt") : -1000;
        dust = tag.contains("StoredDust") ? ItemStack.parseOptional(registries, tag.getCompound("StoredDust")) : ItemStack.EMPTY;
        // Client extrapolation restarts from the time this data arrived.
        syncedAt = level == null ? 0L : level.getGameTime();
    }

    /**
     * The update tag is the full saved data, so clients receive the countdown, opening, cancel
     * time and dust.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
