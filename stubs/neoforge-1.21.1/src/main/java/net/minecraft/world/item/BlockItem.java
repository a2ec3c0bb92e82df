// Stand-in for Minecraft 1.21.1: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places the block in the clicked or neighbouring spot, copies saved block-entity data onto it,
 * and uses up one item unless the player builds instantly.
 */
public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	@Override
	protected String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
		return id == null ? super.getDescriptionId() : "block." + id.getNamespace() + "." + id.getPath();
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace()) return InteractionResult.FAIL;
		// Always the default state here, whereas vanilla asks the block for its placement state,
		// such as its facing.
		BlockState state = block.defaultBlockState();
		if (!canPlace(context, state) || !placeBlock(context, state)) return InteractionResult.FAIL;
		BlockPos pos = context.getClickedPos();
		Level level = context.getLevel();
		Player player = context.getPlayer();
		ItemStack stack = context.getItemInHand();
		if (level.getBlockState(pos).is(block)) {
			updateCustomBlockEntityTag(level, player, pos, stack);
			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity != null) blockEntity.applyComponentsFromItemStack(stack);
		}
		if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * Only the build height is checked here, whereas vanilla checks that the state can survive
	 * there and that no entity is in the way.
	 */
	protected boolean canPlace(BlockPlaceContext context, BlockState state) {
		return !context.getLevel().isOutsideBuildHeight(context.getClickedPos());
	}

	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		return context.getLevel().setBlock(context.getClickedPos(), state, 11);
	}

	public static boolean updateCustomBlockEntityTag(Level level, Player player, BlockPos pos, ItemStack stack) {
		CustomData saved = stack.get(DataComponents.BLOCK_ENTITY_DATA);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (level.isClientSide || saved == null || blockEntity == null) return false;
		CompoundTag merged = blockEntity.saveWithoutMetadata(level.registryAccess());
		merged.merge(saved.copyTag());
		blockEntity.loadWithComponents(merged, level.registryAccess());
		blockEntity.setChanged();
		return true;
	}

	public static void setBlockEntityData(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
		if (data.isEmpty()) {
			stack.remove(DataComponents.BLOCK_ENTITY_DATA);
			return;
		}
		CompoundTag copy = data.copy();
		copy.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
		stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(copy));
	}
}
