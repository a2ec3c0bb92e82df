// Stand-in for Minecraft 1.21.1: the smithing table; use opens the smithing menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reuses the crafting table's use path but builds a smithing menu with no level access.
 */
public class SmithingTableBlock extends CraftingTableBlock {
	public SmithingTableBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		return new SimpleMenuProvider((id, inventory, player) -> new SmithingMenu(id, inventory), Component.translatable("container.upgrade"));
	}
}
