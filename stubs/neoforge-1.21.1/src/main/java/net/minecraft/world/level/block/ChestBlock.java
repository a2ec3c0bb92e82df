// Stand-in for Minecraft 1.21.1: the chest; use opens its block entity's 27 slots.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens one chest's 27 slots. Unlike Minecraft, it forms no double chests, and a blocked lid does
 * not stop opening.
 */
public class ChestBlock extends Block implements EntityBlock {
	public ChestBlock(Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ChestBlockEntity(pos, state);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		player.openMenu((ChestBlockEntity) level.getBlockEntity(pos), pos);
		return InteractionResult.CONSUME;
	}
}
