/*
 * One invisible collision box of an altar, identified by a synced owner position (packed into a
 * long) and an index into AltarGeometry.COLLISION. Every tick and every owner or index change runs
 * place, which sets the position and bounding box from that box relative to the altar's base. The
 * last box rises with charge and opening. The server discards the entity once the owner block no
 * longer holds an AnnihilationAltarEntity.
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

public final class AltarCollisionEntity extends Entity {
    private static final EntityDataAccessor<Long> OWNER = SynchedEntityData
            .m_135353_(AltarCollisionEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> BOX = SynchedEntityData
            .m_135353_(AltarCollisionEntity.class, EntityDataSerializers.f_135028_);

    public AltarCollisionEntity(EntityType<? extends AltarCollisionEntity> type, Level level) {
        super(type, level);
        // No physics, so the entity is never moved by motion or pushed out of blocks; place sets
        // its position directly.
        this.f_19794_ = true;
        // Widens the level's entity search radius so boxes reaching up to 5 blocks from their
        // centre are still found by area queries.
        level.increaseMaxEntityRadius(5.0D);
    }

    public void configure(BlockPos owner, int boxIndex) {
        f_19804_.m_135381_(OWNER, owner.m_121878_());
        f_19804_.m_135381_(BOX, boxIndex);
        place();
    }

    public boolean belongsTo(BlockPos owner) {
        return f_19804_.m_135370_(OWNER) == owner.m_121878_();
    }

    public int boxIndex() {
        return f_19804_.m_135370_(BOX);
    }

    public BlockPos ownerPosition() {
        return BlockPos.m_122022_(f_19804_.m_135370_(OWNER));
    }

    public BlockPos basePosition() {
        BlockPos owner = ownerPosition();
        // Falls back to CORE_HEIGHT blocks below the owner while the altar block entity is
        // missing, such as before it is loaded.
        return m_9236_().m_7702_(owner) instanceof AnnihilationAltarEntity altar
                ? altar.basePosition()
                : owner.m_6625_(AltarGeometry.CORE_HEIGHT);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OWNER, BlockPos.f_121853_.m_121878_());
        f_19804_.m_135372_(BOX, 0);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Client copies receive owner and index after spawning, so the box is rebuilt as soon as
        // either value arrives.
        if (key.equals(OWNER) || key.equals(BOX)) place();
    }

    private void place() {
        int requestedBox = f_19804_.m_135370_(BOX);
        int boxIndex = clampBoxIndex(requestedBox);
        AltarGeometry.Box box = AltarGeometry.COLLISION.get(boxIndex);
        BlockPos origin = basePosition();
        double lift = 0.0D;
        if (boxIndex == AltarGeometry.COLLISION.size() - 1
                && m_9236_().m_7702_(ownerPosition()) instanceof AnnihilationAltarEntity altar) {
            // Opening forces full charge, so the lift never drops while the altar opens.
            float charge = altar.opening() ? 1.0F : altar.chargeProgress(0.0F);
            float opening = altar.openingProgress(0.0F);
            // Smoothstep lift driven by charge and opening progress.
            lift = 1.5D * charge * charge * (3.0F - 2.0F * charge)
                    + 0.1875D * opening * opening * (3.0F - 2.0F * opening);
        }
        // The entity stands at the box's horizontal centre and its bottom, matching how entity
        // bounding boxes are anchored.
        m_6034_(
                origin.m_123341_() + (box.minX() + box.maxX()) * 0.5D,
                origin.m_123342_() + box.minY() + lift,
                origin.m_123343_() + (box.minZ() + box.maxZ()) * 0.5D);
        m_20011_(new AABB(
                origin.m_123341_() + box.minX(), origin.m_123342_() + box.minY() + lift, origin.m_123343_() + box.minZ(),
                origin.m_123341_() + box.maxX(), origin.m_123342_() + box.maxY() + lift, origin.m_123343_() + box.maxZ()));
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // An empty geometry list would leave no box to measure, so a small default size is used.
        if (AltarGeometry.COLLISION.isEmpty()) return EntityDimensions.m_20398_(0.5F, 0.5F);
        AltarGeometry.Box box = AltarGeometry.COLLISION.get(clampBoxIndex(f_19804_.m_135370_(BOX)));
        // Width is the larger horizontal extent, so a 2 by 1 box reports width 2.
        return EntityDimensions.m_20398_(
                (float) Math.max(box.maxX() - box.minX(), box.maxZ() - box.minZ()),
                (float) (box.maxY() - box.minY()));
    }

    private static int clampBoxIndex(int requestedBox) {
        // With 6 boxes, a request of 9 becomes 5 and -2 becomes 0.
        return Math.max(0, Math.min(requestedBox, AltarGeometry.COLLISION.size() - 1));
    }

    @Override
    public void m_8119_() {
        place();
        // Server only, checking on ticks 0, 20, 40 and so on to keep block-entity lookups cheap.
        if (!m_9236_().f_46443_ && f_19797_++ % 20 == 0) {
            BlockPos owner = BlockPos.m_122022_(f_19804_.m_135370_(OWNER));
            if (!(m_9236_().m_7702_(owner) instanceof AnnihilationAltarEntity)) m_146870_();
        }
    }

    @Override
    public boolean m_5829_() {
        // Collidable but not pickable or pushable: players bump into it but cannot target or shove
        // it.
        return true;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
