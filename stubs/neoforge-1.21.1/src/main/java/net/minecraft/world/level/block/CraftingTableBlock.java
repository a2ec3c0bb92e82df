// Stand-in for Minecraft 1.21.1: the crafting table; use opens its menu (the 3x3 crafting menu).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens the menu on either side. Minecraft instead returns SUCCESS on the client and opens the
 * menu and counts the stat only on the server.
 */
public class CraftingTableBlock extends Block {
	public CraftingTableBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		player.openMenu(getMenuProvider(state, level, pos), pos);
		return InteractionResult.CONSUME;
	}

	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		return new SimpleMenuProvider((id, inventory, player) -> new CraftingMenu(id, inventory), Component.translatable("container.crafting"));
	}
}
