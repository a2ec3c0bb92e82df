// Stand-in for Minecraft 1.21.1: the context of placing a block item.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

/**
 * Picks where a block goes: the clicked block when it can be replaced, otherwise its neighbour on
 * the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
	private final BlockPos relativePos;
	protected boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
	}

	public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
		super(level, player, hand, stack, hit);
		relativePos = hit.getBlockPos().relative(hit.getDirection(), 1);
		replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced();
	}

	public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
		Vec3 at = new Vec3(pos.getX() + 0.5 + direction.getStepX() * 0.5,
				pos.getY() + 0.5 + direction.getStepY() * 0.5, pos.getZ() + 0.5 + direction.getStepZ() * 0.5);
		return new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
				new BlockHitResult(at, direction, pos, false));
	}

	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : relativePos;
	}

	public boolean canPlace() {
		return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced();
	}
}
