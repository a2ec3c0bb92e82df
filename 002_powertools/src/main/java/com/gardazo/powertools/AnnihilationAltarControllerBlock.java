/*
 * Altar block that owns and ticks an AnnihilationAltarEntity: each placed position gets a new
 * entity, and the ticker hands each tick to clientTick on the client and to serverTick on the
 * server.
 */
package com.gardazo.powertools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The single complete annihilation altar. Ordinary micro blocks cannot own an entity. */
public final class AnnihilationAltarControllerBlock extends AnnihilationAltarBlock implements EntityBlock {
    public AnnihilationAltarControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnnihilationAltarEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Any other entity type gets null, so the ticker is only handed out for ALTAR_ENTITY,
        // which is what keeps the cast below from failing.
        return type != GodModeBlocks.ALTAR_ENTITY.get() ? null
                : (world, pos, blockState, entity) -> {
                    if (world.isClientSide) ((AnnihilationAltarEntity) entity).clientTick();
                    else ((AnnihilationAltarEntity) entity).serverTick();
                };
    }
}
