/*
 * Holds all state of one built altar: a single dust slot, the charge countdown, the opening
 * counter and the time of the last cancellation. start consumes a full stack of dust and arms the
 * countdown. serverTick counts it down with light stages and sounds, then runs the opening phase,
 * and after OPEN_TICKS dismantles the altar and starts the clear from its base. canLaunch cancels
 * the charge when a clear is already running or the altar is incomplete. The server side also
 * keeps the collision entities present, and clients draw particles from the state carried in the
 * update tag.
 */
package com.gardazo.powertools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The complete constructed altar. Ordinary micro blocks have no entity, so every
 * delayed charge, dust slot, opening, launch, cleanup, or dismantle decision has one
 * place to live.
 */
public final class AnnihilationAltarEntity extends BlockEntity implements Container {
    /**
     * A full slot is exactly enough, because the slot's maximum stack size is also this value and
     * start takes the whole stack.
     */
    public static final int REQUIRED_DUST = 64;
    public static final int CHARGE_TICKS = 600;
    /**
     * Ticks left in the charge, or -1 when idle; it runs from CHARGE_TICKS down to 0 and is kept
     * within [-1, CHARGE_TICKS] when loaded.
     */
    private int countdown = -1;
    private ItemStack dust = ItemStack.f_41583_;
    /** Game time at the last load or sync; clients extrapolate progress from it. */
    private long syncedAt;

    /**
     * A core still at part 40 sits on the base itself; for any other part the base is found
     * CORE_HEIGHT blocks below this position.
     */
    public BlockPos basePosition() {
        return m_58900_().m_61143_(AnnihilationAltarBlock.PART)
                == 40 ? m_58899_() : m_58899_().m_6625_(AltarGeometry.CORE_HEIGHT);
    }
    public boolean opening() { return opening >= 0; }
    /**
     * On the client the ticks since the last sync are added, so the animation keeps moving between
     * packets, while the server adds nothing. Example: opening 6 at sync, read 4 ticks later with
     * partialTick 0.5, gives (6 + 4 + 0.5) / 15 = 0.7.
     */
    public float openingProgress(float partialTick) {
        if (!opening() || f_58857_ == null) return 0;
        long elapsed = f_58857_.f_46443_ ? Math.max(0, f_58857_.m_46467_() - syncedAt) : 0;
        return NptMath.clamp((opening + elapsed + partialTick) / (float) OPEN_TICKS, 0, 1);
    }
    /**
     * Fades from 0 to 1 over 16 ticks after canLaunch cancels. With the default cancelledAt of
     * -1000, or with no level, the result is already 1.
     */
    public float cancellationProgress(float partialTick) {
        return f_58857_ == null ? 1 : NptMath.clamp((f_58857_.m_46467_() - cancelledAt + partialTick)
                / 16.0F, 0, 1);
    }
    public static final int OPEN_TICKS = 15;
    /**
     * Ticks into the opening phase, or -1 when not opening; it is set to 0 when the countdown ends
     * and counts up to OPEN_TICKS.
     */
    private int opening = -1;
    private long cancelledAt = -1000L;
    private long nextCollisionCheck;
    /**
     * Delay before the next collision check, doubled while boxes keep needing respawns and reset
     * to 20 once all are found.
     */
    private int collisionRetryTicks = 20;
    /**
     * Elapsed charge tick at which the next pulse sound is due; start resets it to 0 so the first
     * counted tick plays a pulse.
     */
    private int nextChargeBeat;

    public AnnihilationAltarEntity(BlockPos pos, BlockState state) {
        super(GodModeBlocks.ALTAR_ENTITY.get(), pos, state);
    }

    /**
     * Records the game time at load so that client extrapolation starts from when the entity
     * joined the level.
     */
    @Override public void m_142339_(Level level) {
        super.m_142339_(level);
        syncedAt = level.m_46467_();
    }

    public boolean armed() { return countdown >= 0; }
    /**
     * Example: synced with countdown 300 and read 3 ticks later with partialTick 0.5 gives (600 -
     * 300 + 3 + 0.5) / 600, about 0.506.
     */
    public float chargeProgress(float partialTick) {
        if (!armed() || f_58857_ == null) return 0;
        // Clients add the game time passed since the last sync.
        long elapsed = f_58857_.f_46443_ ? Math.max(0, f_58857_.m_46467_() - syncedAt) : 0;
        return NptMath.clamp((CHARGE_TICKS - countdown + elapsed + partialTick)
                / (float) CHARGE_TICKS, 0, 1);
    }

    /** Starts the charge once a full stack of dust is stored and the altar is complete. */
    public boolean start(ServerPlayer player) {
        // Only a server-side altar can start, only for a non-spectator player who may build, and
        // only when no charge or opening is already running; these refusals send the player no
        // message.
        if (!(f_58857_ instanceof ServerLevel server) || player.m_5833_()
                || !player.m_36326_() || armed() || opening()) return false;
        if (dust.m_41619_() || dust.m_41613_() < REQUIRED_DUST) {
            player.m_5661_(Component.m_237115_("altar.novoldpowertools.need_dust"), true);
            return false;
        }
        // Only one clear runs at a time: a running clear blocks arming here and also cancels a
        // charge later in canLaunch.
        if (GodModeForgedTnt.hasActiveJob(server)) {
            player.m_5661_(Component.m_237115_("altar.novoldpowertools.busy"), true);
            return false;
        }
        if (!AnnihilationAltarBlock.intact(f_58857_, f_58858_)) {
            player.m_5661_(Component.m_237115_("altar.novoldpowertools.incomplete"), true);
            return false;
        }
        // The whole stack is consumed when the altar arms, so only dust inserted afterwards can be
        // refunded by canLaunch or a dismantle.
        dust = ItemStack.f_41583_;
        countdown = CHARGE_TICKS;
        nextChargeBeat = 0;
        sync();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 2f, 0.5f);
        player.m_5661_(Component.m_237115_("altar.novoldpowertools.armed"), true);
        return true;
    }

    /**
     * The steps run in a fixed order: base-core migration, then the periodic collision check, and
     * only after that the charge or opening logic. A successful migration returns at once because
     * the old position has been replaced with air.
     */
    public void serverTick() {
        if (!(f_58857_ instanceof ServerLevel server)) return;
        // A legacy core at the base (part 40) moves up to the MASTER part.
        if (m_58900_().m_61143_(AnnihilationAltarBlock.PART)
                == 40 && f_58857_.m_46467_() % 20 == 0
                && AnnihilationAltarBlock.migrateCore(server, this)) return;
        // Collision upkeep comes before the idle return, so idle altars keep their collision boxes
        // too.
        if (f_58857_.m_46467_() >= nextCollisionCheck) ensureCollision(server);
        if (!armed() && !opening()) return;
        // Wait until every chunk of the 9x9x9 area is loaded.
        if (!f_58857_.m_46832_(basePosition().m_7918_(-4, 0, -4),
                basePosition().m_7918_(4, 8, 4))) return;
        if (opening()) {
            // Opening counts up from 0. On the tick it reaches OPEN_TICKS the altar launches, but
            // only if canLaunch still passes; otherwise the opening is cancelled.
            if (++opening >= OPEN_TICKS) {
                if (!canLaunch(server)) return;
                // The clear starts from the base, not the controller.
                BlockPos cleanupOrigin = basePosition().m_7949_();
                // No altar drop and no dust refund.
                AnnihilationAltarBlock.dismantle(f_58857_, f_58858_, false, false);
                GodModeForgedTnt.startClear(server, cleanupOrigin);
                return;
            }
            sync();
            return;
        }
        // Because of the pre-decrement, the tick on which countdown reaches 0 switches to opening
        // at once. A failed canLaunch leaves countdown at -1 through disarmAndDrop, which ends the
        // charge.
        if (--countdown <= 0) {
            if (!canLaunch(server)) return;
            countdown = -1;
            opening = 0;
            AnnihilationAltarBlock.animate(f_58857_, f_58858_, 3, true);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12377_.m_203334_(),
                    SoundSource.BLOCKS, 3.5f, 0.65f);
            sync();
            return;
        }
        // Example: 180 ticks after arming, the charge light goes to 1 (block light 11), at 330 it
        // goes to 2 (13) and at 480 to 3 (15).
        int elapsed = CHARGE_TICKS - countdown;
        if (elapsed == 180 || elapsed == 330 || elapsed == 480) {
            AnnihilationAltarBlock.animate(f_58857_, f_58858_,
                    elapsed == 180 ? 1 : elapsed == 330 ? 2 : 3, false);
        }
        m_6596_();
        // A full sync goes out every fifth tick, and clients fill the gaps by extrapolating from
        // syncedAt.
        if (countdown % 5 == 0) sync();
        float charge = elapsed / (float) CHARGE_TICKS;
        boolean finalWarning = AltarChargeSequence.warningWindow(countdown);
        // Charge pulses grow louder and higher with the charge and stay silent
        // during the final-warning window so the alarm is never drowned out.
        if (elapsed >= nextChargeBeat) {
            // The spacing between pulses comes from the charge fraction. Example: at charge 0.5
            // the pulse plays at volume 1.5 + 0.65 = 2.15 and pitch 0.5 + 0.325 = 0.825.
            nextChargeBeat = elapsed + AltarChargeSequence.pulseInterval(charge);
            if (!finalWarning) f_58857_.m_5594_(null, f_58858_,
                    SoundEvents.f_12376_, SoundSource.BLOCKS,
                    1.5f + charge * 1.3f, 0.5f + charge * 0.65f);
        }
        // A second sound plays every 60 charge ticks, and it is also silent during the
        // final-warning window.
        if (elapsed % 60 == 0 && !finalWarning)
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11737_, SoundSource.BLOCKS,
                    1.3f + charge * 0.9f, 0.5f + charge * 0.35f);
        // A non-negative index marks an alarm tick, and each higher index plays 0.3 louder.
        int warning = AltarChargeSequence.warningIndex(countdown);
        if (warning >= 0) f_58857_.m_5594_(null, f_58858_,
                SoundEvents.f_11739_, SoundSource.BLOCKS, 3.4f + warning * 0.3f,
                AltarChargeSequence.warningPitch(warning));
    }

    /**
     * Searches 6 blocks sideways and 10 vertically for this altar's collision entities. It keeps
     * one entity per box index, discards duplicates and out-of-range indices, and spawns one for
     * each missing index.
     */
    private void ensureCollision(ServerLevel server) {
        AABB area = new AABB(f_58858_).m_82377_(6, 10, 6);
        List<AltarCollisionEntity> collisions = server.m_6443_(AltarCollisionEntity.class, area,
                entity -> entity.belongsTo(f_58858_));
        boolean[] present = new boolean[AltarGeometry.COLLISION.size()];
        for (AltarCollisionEntity collision : collisions) {
            int index = collision.boxIndex();
            if (index < 0 || index >= present.length || present[index])
                collision.m_146870_();
            else present[index] = true;
        }
        int spawned = 0;
        for (int i = 0; i < present.length; i++) {
            if (present[i]) continue;
            spawned++;
            AltarCollisionEntity collision = GodModeBlocks.ALTAR_COLLISION.get()
                    .m_20615_(server);
            if (collision != null) {
                collision.configure(f_58858_, i);
                server.m_7967_(collision);
            }
        }
        // Backoff: while boxes keep going missing the delay doubles, 20, 40, 80 and so on, up to
        // 1200 ticks, and a check that finds them all resets it to 20. A failed create still
        // counts as spawned, so it also backs off.
        collisionRetryTicks = spawned > 0
                ? Math.min(1200, collisionRetryTicks * 2)
                : 20;
        nextCollisionCheck = server.m_46467_() + collisionRetryTicks;
    }

    /**
     * Returns true when the altar may proceed. Otherwise it cancels the charge or opening, records
     * the cancel time for the fade, sets the light to dark and closed, syncs, and returns false.
     */
    private boolean canLaunch(ServerLevel server) {
        // Cancel visibly when another clear is running or the altar is incomplete.
        if (!GodModeForgedTnt.hasActiveJob(server) && AnnihilationAltarBlock.intact(f_58857_, f_58858_)) return true;
        // The charge's own dust went at start; only dust put in since is in the slot, and it comes back.
        disarmAndDrop(true);
        cancelledAt = f_58857_.m_46467_();
        AnnihilationAltarBlock.animate(f_58857_, f_58858_, 0, false);
        sync();
        return false;
    }

    /**
     * Particles are client-only: an idle altar emits one on every sixth game tick, while an armed
     * or opening altar emits on every tick.
     */
    public void clientTick() {
        if (f_58857_ == null) return;
        float charge = opening() ? 1 : chargeProgress(0);
        double time = f_58857_.m_46467_();
        if (!armed() && !opening() && time % 6 != 0) return;
        // Particles circle the altar, drawing in and rising as the charge grows.
        int particles = armed() ? 2 + (charge > 0.7F ? 2 : 0) : 1;
        // An armed altar emits 2 particles, or 4 above 70% charge, spaced evenly around the
        // circle; an idle or opening altar emits 1.
        for (int i = 0; i < particles; i++) {
            double angle = time * (0.035 + charge * 0.12) + i * Math.PI * 2 / particles;
            // While armed, the ring shrinks from radius 3.4 at charge 0 to 1.1 at full charge;
            // otherwise it stays at 2.3.
            double radius = armed() ? 3.4 - 2.3 * charge : 2.3;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            // Smoothstep easing: charge 0.5 gives 0.5, so the particles rise 0.75 above the centre
            // height.
            double eased = charge * charge * (3 - 2 * charge);
            // Armed particles drift inward toward the altar's axis, and their upward speed grows
            // with the charge.
            f_58857_.m_7106_(ParticleTypes.f_123810_,
                    f_58858_.m_123341_() + 0.5 + x,
                    basePosition().m_123342_() + 4.5 + 1.5 * eased,
                    f_58858_.m_123343_() + 0.5 + z,
                    armed() ? -x * 0.035 : 0, 0.025 + charge * 0.035, armed() ? -z * 0.035 : 0);
        }
    }

    /**
     * Clears both countdown and opening so the altar goes idle, then empties the slot. It is
     * called from canLaunch and from the block's dismantle.
     */
    public void disarmAndDrop(boolean refundDust) {
        countdown = -1;
        opening = -1;
        ItemStack refund = dust;
        dust = ItemStack.f_41583_;
        // Without a refund the stored dust is consumed.
        if (refundDust && f_58857_ != null && !refund.m_41619_())
            Block.m_49840_(f_58857_, f_58858_.m_7494_(), refund);
        m_6596_();
    }
    /**
     * Marks the entity changed and sends a block update, which carries the update tag to clients.
     */
    private void sync() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    // ---- Container (a single input slot for the Create dust) ----------------
    @Override public int m_6643_() { return 1; }
    @Override public boolean m_7983_() { return dust.m_41619_(); }
    @Override public ItemStack m_8020_(int slot) { return dust; }
    /**
     * Splits the request off the stored stack. An exhausted stack is replaced with the empty
     * stack, and only a real removal marks the entity changed.
     */
    @Override public ItemStack m_7407_(int slot, int amount) {
        if (amount <= 0 || dust.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = dust.m_41620_(amount);
        if (dust.m_41619_()) dust = ItemStack.f_41583_;
        if (!out.m_41619_()) m_6596_();
        return out;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack out = dust;
        dust = ItemStack.f_41583_;
        m_6596_();
        return out;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        dust = stack;
        m_6596_();
    }
    /**
     * Only the Create dust item may go into the slot.
     */
    @Override public boolean m_7013_(int slot, ItemStack stack) {
        return stack.m_150930_(GodModeItems.CREATE_DUST.get());
    }
    @Override public int m_6893_() { return REQUIRED_DUST; }
    @Override public void m_6211_() { dust = ItemStack.f_41583_; m_6596_(); }
    /**
     * The container is usable while the entity exists and the player is in the same level within
     * 16 blocks of the block centre, a squared distance of 256.
     */
    @Override public boolean m_6542_(Player p) {
        return !m_58901_() && p.m_9236_() == f_58857_
                && p.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 256;
    }

    // ---- persistence --------------------------------------------------------
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Countdown and Opening are always written, including -1, so a load restores an idle state
        // exactly; dust is written only when present.
        tag.m_128405_("Countdown", countdown);
        tag.m_128405_("Opening", opening);
        tag.m_128356_("CancelledAt", cancelledAt);
        if (!dust.m_41619_()) tag.m_128365_("StoredDust", dust.m_41739_(new CompoundTag()));
    }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Loaded values are clamped so a countdown or opening can never exceed its phase length,
        // and missing keys mean idle.
        countdown = tag.m_128441_("Countdown")
                ? NptMath.clamp(tag.m_128451_("Countdown"), -1, CHARGE_TICKS) : -1;
        opening = tag.m_128441_("Opening")
                ? NptMath.clamp(tag.m_128451_("Opening"), -1, OPEN_TICKS) : -1;
        cancelledAt = tag.m_128441_("CancelledAt") ? tag.m_128454_("CancelledAt") : -1000;
        dust = tag.m_128441_("StoredDust") ? ItemStack.m_41712_(tag.m_128469_("StoredDust")) : ItemStack.f_41583_;
        // Resetting syncedAt here makes clients extrapolate from the moment this data arrived.
        syncedAt = f_58857_ == null ? 0 : f_58857_.m_46467_();
    }
    /**
     * The update tag is the full saved data, so clients receive the countdown, opening, cancel
     * time and dust.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
    @Override public Packet m_58483_() {
        return getUpdatePacket();
    }
}
