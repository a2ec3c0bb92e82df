// Stand-in for Minecraft 1.21.1: a block entity type (factory plus the blocks it belongs to).
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps only the valid blocks for isValid. The factory is dropped, so unlike Minecraft this type
 * cannot create block entities.
 */
public class BlockEntityType<T extends BlockEntity> {
	public static final BlockEntityType<ChestBlockEntity> CHEST = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.parse("chest"),
			new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST), null));
	private final Set<Block> validBlocks;

	public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
		this.validBlocks = validBlocks;
	}

	public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		T create(BlockPos pos, BlockState state);
	}
}
