// Stand-in for Minecraft 1.20.1: an entity (id, UUID, level, position, rotation, motion, synched and persistent data).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final EntityDimensions dimensions;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private boolean sharedOnFire;
    private int airSupply = 300;
    private CompoundTag persistentData;
    public boolean f_19794_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected void m_8097_() { }
    public void m_7350_(EntityDataAccessor<?> key) { }
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public float m_20192_() { return dimensions.f_20378_ * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB bb) { this.bb = bb; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public boolean m_6060_() { return remainingFireTicks > 0 || level.f_46443_ && sharedOnFire; }
    public void m_20095_() { m_7311_(0); }
    public void m_183634_() { f_19789_ = 0.0F; }
    public boolean m_5829_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    protected void m_7378_(CompoundTag tag) { }
    protected void m_7380_(CompoundTag tag) { }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = dimensions.f_20377_ / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_5997_(double x, double y, double z) {
        m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z);
    }

    public void m_146868_(boolean onFire) {
        sharedOnFire = onFire;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        f_19797_++;
        // Lava only sets 300 fire ticks here; in the game an entity in lava also takes lava
        // damage.
        if (!level.f_46443_ && blockAt(y).m_60713_(Blocks.LAVA)) m_7311_(300);
        if (remainingFireTicks > 0) m_7311_(remainingFireTicks - 1);
        if (!level.f_46443_) m_146868_(remainingFireTicks > 0);
    }

    protected BlockState blockAt(double atY) {
        return level.m_8055_(BlockPos.m_274446_(new Vec3(x, atY, z)));
    }

    public boolean m_5830_() {
        if (f_19794_) return false;
        double eye = m_20188_(), r = dimensions.f_20377_ * 0.4D;
        return !level.m_45772_(new AABB(x - r, eye - 1.0E-6D, z - r, x + r, eye + 1.0E-6D, z + r));
    }

    /**
     * Steps along the ray by 0.01 and treats any non-air block as a full cube, ignoring fluids and
     * partialTicks, where the game traces exact block outlines through level.clip.
     */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = new Vec3(x, m_20188_(), z), look = m_20252_(partialTicks);
        BlockPos last = BlockPos.m_274446_(eye);
        for (double t = 0.0D; t <= distance; t += 0.01D) {
            Vec3 at = eye.m_82549_(look.m_82490_(t));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last) && t > 0.0D) continue;
            if (!level.m_8055_(pos).m_60795_()) {
                int dx = pos.m_123341_() - last.m_123341_(), dy = pos.m_123342_() - last.m_123342_();
                Direction face = dx > 0 ? Direction.WEST : dx < 0 ? Direction.EAST : dy > 0 ? Direction.DOWN : dy < 0 ? Direction.UP
                        : pos.m_123343_() > last.m_123343_() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(at, face, pos, t == 0.0D);
            }
            last = pos;
        }
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        return BlockHitResult.m_82426_(end, Direction.m_122364_(yRot), BlockPos.m_274446_(end));
    }

    /**
     * Ignores partialTicks; the game uses it to interpolate between the old and current rotation.
     */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // Moves one axis at a time; an axis is kept only where the moved box meets no solid block (noPhysics passes through).
    public void m_6478_(MoverType type, Vec3 motion) {
        // No step-up, onGround or fall-distance update here, unlike the game's move.
        double[] d = {motion.f_82479_, motion.f_82480_, motion.f_82481_};
        AABB box = bb;
        for (int i = 0; i < 3; i++) {
            AABB moved = box.m_82386_(i == 0 ? d[0] : 0.0D, i == 1 ? d[1] : 0.0D, i == 2 ? d[2] : 0.0D);
            if (f_19794_ || level.m_45772_(moved)) box = moved;
            else {
                // Else up to the face of the block in the way, as the game's collision does.
                double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
                d[i] = d[i] > 0 ? Math.min(d[i], Math.ceil(hi[i] - 1.0E-7D) - hi[i]) : Math.max(d[i], Math.floor(lo[i] + 1.0E-7D) - lo[i]);
                moved = box.m_82386_(i == 0 ? d[0] : 0.0D, i == 1 ? d[1] : 0.0D, i == 2 ? d[2] : 0.0D);
                if (level.m_45772_(moved)) box = moved;
                else d[i] = 0.0D;
            }
        }
        m_6034_(x + d[0], y + d[1], z + d[2]);
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * No portal or entry-point search, so the copy keeps the saved coordinates; since no UUID is
     * saved, the copy also keeps its own new UUID, where the game carries the UUID over.
     */
    public Entity m_5489_(ServerLevel destination) {
        if (destination == level || m_213877_()) return this;
        Entity moved = type.m_20615_(destination);
        if (moved == null) return null;
        moved.m_20258_(m_20240_(new CompoundTag()));
        destination.m_7967_(moved);
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        return moved;
    }

    /**
     * Writes flat X, Y and Z keys and no UUID or motion, unlike the game's Pos, Motion and
     * Rotation lists and UUID.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        airSupply = tag.m_128451_("Air");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION, UNLOADED_WITH_PLAYER }
}
