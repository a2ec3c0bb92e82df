// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: an entity (id, UUID, level, position, rotation, motion, synched data, attachments).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final EntityType<?> type;
	private final EntityDimensions dimensions;
	private int id = NEXT_ID.incrementAndGet();
	protected UUID uuid = UUID.randomUUID();
	private Level level;
	private double x, y, z;
	private float yRot, xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private AABB bb;
	private RemovalReason removalReason;
	private int remainingFireTicks;
	private boolean sharedOnFire;
	private int airSupply = 300;
	public boolean noPhysics;
	public float fallDistance;
	public int tickCount;
	public int invulnerableTime;
	protected final SynchedEntityData entityData;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = type.dimensions;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
		defineSynchedData(builder);
		this.entityData = builder.build();
		setPos(0.0D, 0.0D, 0.0D);
	}

	protected void defineSynchedData(SynchedEntityData.Builder builder) { }
	public void onSyncedDataUpdated(EntityDataAccessor<?> key) { }
	public EntityDimensions getDimensions(Pose pose) { return type.dimensions; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public UUID getUUID() { return uuid; }
	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	public RegistryAccess registryAccess() { return level.registryAccess(); }
	protected void setLevel(Level level) { this.level = level; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vec3 position() { return new Vec3(x, y, z); }
	public float getYRot() { return yRot; }
	public float getXRot() { return xRot; }
	public float getEyeHeight() { return dimensions.height * 0.85F; }
	public double getEyeY() { return y + getEyeHeight(); }
	public AABB getBoundingBox() { return bb; }
	public void setBoundingBox(AABB bb) { this.bb = bb; }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
	public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
	public boolean isRemoved() { return removalReason != null; }
	public void discard() { setRemoved(RemovalReason.DISCARDED); }
	public DamageSources damageSources() { return level.damageSources(); }
	public int getAirSupply() { return airSupply; }
	public void setAirSupply(int air) { airSupply = air; }
	public int getMaxAirSupply() { return 300; }
	public int getRemainingFireTicks() { return remainingFireTicks; }
	public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
	public boolean isOnFire() { return remainingFireTicks > 0 || level.isClientSide && sharedOnFire; }
	public void clearFire() { setRemainingFireTicks(0); }
	public void resetFallDistance() { fallDistance = 0.0F; }
	public boolean canBeCollidedWith() { return false; }
	public boolean isPickable() { return false; }
	public boolean isPushable() { return false; }
	public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
	protected void readAdditionalSaveData(CompoundTag tag) { }
	protected void addAdditionalSaveData(CompoundTag tag) { }

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		float w = dimensions.width / 2.0F;
		bb = new AABB(x - w, y, z - w, x + w, y + dimensions.height, z + w);
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public void teleportTo(double x, double y, double z) {
		moveTo(x, y, z, yRot, xRot);
	}

	// Moves by the motion, each axis stopping short of solid blocks, unless noPhysics.
	public void move(MoverType type, Vec3 motion) {
		double dx = motion.x, dy = motion.y, dz = motion.z;
		if (!noPhysics) {
			dy = clip(bb, 0, dy, 0);
			dx = clip(bb.move(0, dy, 0), dx, 0, 0);
			dz = clip(bb.move(dx, dy, 0), 0, 0, dz);
		}
		setPos(x + dx, y + dy, z + dz);
	}

	private double clip(AABB box, double dx, double dy, double dz) {
		// Tries the full distance, then halves it up to eight times; if all eight are blocked the
		// axis does not move, where Minecraft computes the exact distance to contact. Example: 1.0
		// toward a wall 0.3 away fails at 1.0 and 0.5, then moves 0.25.
		for (int i = 0; i < 8; i++, dx /= 2, dy /= 2, dz /= 2) if (level.noCollision(box.move(dx, dy, dz))) return dx + dy + dz;
		return 0;
	}

	public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

	public void push(double x, double y, double z) {
		setDeltaMovement(deltaMovement.x + x, deltaMovement.y + y, deltaMovement.z + z);
	}

	public void setSharedFlagOnFire(boolean onFire) {
		sharedOnFire = onFire;
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public void setRemoved(RemovalReason reason) {
		if (removalReason == null) removalReason = reason;
	}

	public void tick() {
		baseTick();
	}

	public void baseTick() {
		tickCount++;
		// Lava only sets 300 fire ticks here, whereas Minecraft's lava also deals damage directly.
		if (!level.isClientSide && blockAt(y).is(Blocks.LAVA)) setRemainingFireTicks(300);
		if (remainingFireTicks > 0) setRemainingFireTicks(remainingFireTicks - 1);
		if (!level.isClientSide) setSharedFlagOnFire(remainingFireTicks > 0);
	}

	protected BlockState blockAt(double atY) {
		return level.getBlockState(BlockPos.containing(new Vec3(x, atY, z)));
	}

	public boolean isInWall() {
		if (noPhysics) return false;
		double eye = getEyeY(), r = dimensions.width * 0.4D;
		return !level.noCollision(new AABB(x - r, eye - 1.0E-6D, z - r, x + r, eye + 1.0E-6D, z + r));
	}

	public Vec3 getViewVector(float partialTicks) {
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	/**
	 * The fluids flag is ignored, so water ends the ray like any non-air block, whereas Minecraft
	 * passes through fluids when the flag is false.
	 */
	public HitResult pick(double distance, float partialTicks, boolean fluids) {
		Vec3 eye = new Vec3(x, getEyeY(), z);
		Vec3 look = getViewVector(partialTicks);
		BlockPos last = BlockPos.containing(eye);
		// Marches in 0.01-block steps rather than Minecraft's exact block ray trace, so the hit
		// point is off by up to a step and a grazed block corner can be missed.
		for (double t = 0.0D; t <= distance; t += 0.01D) {
			Vec3 at = eye.add(look.scale(t));
			BlockPos pos = BlockPos.containing(at);
			if (pos.equals(last) && t > 0.0D) continue;
			if (!level.getBlockState(pos).isAir()) {
				int dx = pos.getX() - last.getX(), dy = pos.getY() - last.getY();
				Direction face = dx > 0 ? Direction.WEST : dx < 0 ? Direction.EAST : dy > 0 ? Direction.DOWN : dy < 0 ? Direction.UP
						: pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
				return new BlockHitResult(at, face, pos, t == 0.0D);
			}
			last = pos;
		}
		Vec3 end = eye.add(look.scale(distance));
		return BlockHitResult.miss(end, Direction.fromYRot(yRot), BlockPos.containing(end));
	}

	public void playSound(SoundEvent sound, float volume, float pitch) {
		level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
	}

	public CompoundTag saveWithoutId(CompoundTag tag) {
		// This layout differs from Minecraft's, which stores Pos, Motion and Rotation as lists and
		// also saves the UUID, so saved tags are not interchangeable.
		tag.putDouble("X", x);
		tag.putDouble("Y", y);
		tag.putDouble("Z", z);
		tag.putFloat("YRot", yRot);
		tag.putFloat("XRot", xRot);
		tag.putFloat("FallDistance", fallDistance);
		tag.putInt("Fire", remainingFireTicks);
		tag.putInt("Air", airSupply);
		tag.put("neoforge:attachments", serializeAttachments());
		addAdditionalSaveData(tag);
		return tag;
	}

	public void load(CompoundTag tag) {
		moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
		fallDistance = tag.getFloat("FallDistance");
		remainingFireTicks = tag.getInt("Fire");
		airSupply = tag.getInt("Air");
		deserializeAttachments(tag.getCompound("neoforge:attachments"));
		readAdditionalSaveData(tag);
	}

	public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }
}
