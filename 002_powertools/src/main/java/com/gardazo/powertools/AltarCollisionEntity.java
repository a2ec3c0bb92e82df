/*
 * Places an invisible, immovable entity over one box of the altar's collision list so that other
 * entities collide with the altar. The owning block position and the box index travel in synched
 * data. configure sets them, and place re-runs whenever they change and on every tick. place
 * derives the box from the altar's base position and, for the last box, from the altar's current
 * charge and opening. On the server the entity discards itself once no altar block entity sits at
 * its owner position.
 */
package com.gardazo.powertools;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Invisible collision proxy for one collision box of the altar model. */
public final class AltarCollisionEntity extends Entity {
	private static final EntityDataAccessor<Long> OWNER = SynchedEntityData.defineId(AltarCollisionEntity.class,
			EntityDataSerializers.LONG);
	private static final EntityDataAccessor<Integer> BOX = SynchedEntityData.defineId(AltarCollisionEntity.class,
			EntityDataSerializers.INT);

	public AltarCollisionEntity(EntityType<? extends AltarCollisionEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
		// Raises the level's entity search radius so area queries still find a proxy whose box
		// reaches well away from its position.
		level.increaseMaxEntityRadius(5D);
	}

	public void configure(BlockPos owner, int boxIndex) {
		this.entityData.set(OWNER, owner.asLong());
		this.entityData.set(BOX, boxIndex);
		place();
	}

	public boolean belongsTo(BlockPos owner) {
		return this.entityData.get(OWNER) == owner.asLong();
	}

	public int boxIndex() {
		return this.entityData.get(BOX);
	}

	public BlockPos ownerPosition() {
		return BlockPos.of(this.entityData.get(OWNER));
	}

	public BlockPos basePosition() {
		BlockPos owner = ownerPosition();
		// Without a loaded altar block entity, the base is assumed to be CORE_HEIGHT blocks below
		// the owner.
		return this.level().getBlockEntity(owner) instanceof AnnihilationAltarEntity altar
				? altar.basePosition()
				: owner.below(AltarGeometry.CORE_HEIGHT);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(OWNER, BlockPos.ZERO.asLong());
		builder.define(BOX, 0);
	}

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> data) {
		super.onSyncedDataUpdated(data);
		// Client copies receive the owner and box after construction, so they must reposition when
		// the values arrive.
		if (data.equals(OWNER) || data.equals(BOX))
			place();
	}

	private void place() {
		// Clamped so an out-of-range index selects the first or last box.
		int index = Math.clamp(this.entityData.get(BOX), 0, AltarGeometry.COLLISION.size() - 1);
		AltarGeometry.Box box = AltarGeometry.COLLISION.get(index);
		BlockPos origin = basePosition();
		double lift = 0D;
		// Only the last box moves. It rises by a smoothstep of the charge, up to 1.5 blocks, plus
		// up to 0.1875 more with opening. At charge 0.5 the lift is 1.5 * 0.25 * 2 = 0.75.
		if (index == AltarGeometry.COLLISION.size() - 1
				&& this.level().getBlockEntity(ownerPosition()) instanceof AnnihilationAltarEntity altar) {
			// While opening, the charge term is held at full.
			float charge = altar.opening() ? 1F : altar.chargeProgress(0F);
			float opening = altar.openingProgress(0F);
			lift = 1.5D * charge * charge * (3F - 2F * charge)
					+ 0.1875D * opening * opening * (3F - 2F * opening);
		}
		// The position is the bottom centre of the box.
		setPos(origin.getX() + (box.minX() + box.maxX()) * 0.5D, origin.getY() + box.minY() + lift,
				origin.getZ() + (box.minZ() + box.maxZ()) * 0.5D);
		setBoundingBox(new AABB(origin.getX() + box.minX(), origin.getY() + box.minY() + lift,
				origin.getZ() + box.minZ(), origin.getX() + box.maxX(), origin.getY() + box.maxY() + lift,
				origin.getZ() + box.maxZ()));
	}

	/**
	 * Size follows the selected box, using the wider of its x and z spans as the width. The 0.5
	 * size covers an empty list.
	 */
	public EntityDimensions getDimensions(Pose pose) {
		if (AltarGeometry.COLLISION.isEmpty())
			return EntityDimensions.fixed(0.5F, 0.5F);
		AltarGeometry.Box box = AltarGeometry.COLLISION
				.get(Math.clamp(this.entityData.get(BOX), 0, AltarGeometry.COLLISION.size() - 1));
		return EntityDimensions.fixed(
				(float) Math.max(box.maxX() - box.minX(), box.maxZ() - box.minZ()),
				(float) (box.maxY() - box.minY()));
	}

	@Override
	public void tick() {
		place();
		// The counter only advances on the server, so the owner check runs on its ticks 0, 20, 40
		// and so on.
		if (!this.level().isClientSide && this.tickCount++ % 20 == 0) {
			BlockPos owner = BlockPos.of(this.entityData.get(OWNER));
			if (!(this.level().getBlockEntity(owner) instanceof AnnihilationAltarEntity))
				discard();
		}
	}

	/**
	 * Nothing extra is saved; the owner and box live only in synched data.
	 */
	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	/**
	 * Other entities collide with it, but the crosshair passes through it and it is never pushed.
	 */
	@Override
	public boolean canBeCollidedWith() {
		return true;
	}

	@Override
	public boolean isPickable() {
		return false;
	}

	@Override
	public boolean isPushable() {
		return false;
	}
}
