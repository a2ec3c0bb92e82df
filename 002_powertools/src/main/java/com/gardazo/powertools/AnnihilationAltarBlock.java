/*
 * Defines the invisible core block of the altar and the static routines that remove, restore or
 * move it. Its state carries a grid index (PART), a light step and an open flag. Collision comes
 * from AltarCollisionEntity proxies, so the block itself has only an outline. A per-thread
 * DISMANTLING flag lets dismantle, migrateCore and the restore path in onRemove change blocks
 * without onRemove reacting to those changes. Removing the core by other means is undone, except
 * during a GodModeForgedTnt clear, which dismantles the altar instead.
 */
package com.gardazo.powertools;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Invisible block holding the altar's state; breaking it dismantles the altar. */
public class AnnihilationAltarBlock extends Block {
	/**
	 * Centre cell of a 9x9x9 grid, value 364. offset maps it to (0, 4, 0).
	 */
	public static final int MASTER = 4 * 81 + 4 * 9 + 4;
	/**
	 * Index layout is x + 9*z + 81*y, with each coordinate from 0 to 8.
	 */
	public static final IntegerProperty PART = IntegerProperty.create("part", 0, 9 * 9 * 9 - 1);
	public static final IntegerProperty CHARGE_LIGHT = IntegerProperty.create("charge_light", 0, 3);
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	public static final MapCodec<AnnihilationAltarBlock> CODEC = simpleCodec(AnnihilationAltarBlock::new);
	/**
	 * Set while this class changes blocks itself. onRemove and dismantle check it so they do not
	 * re-enter. It is kept per thread.
	 */
	private static final ThreadLocal<Boolean> DISMANTLING = ThreadLocal.withInitial(() -> false);

	public static boolean dismantling() {
		return DISMANTLING.get();
	}

	public AnnihilationAltarBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(PART, MASTER).setValue(CHARGE_LIGHT, 0)
				.setValue(OPEN, false));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(PART, CHARGE_LIGHT, OPEN);
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	public static void animate(Level level, BlockPos center, int light, boolean open) {
		// Only changes an altar block, and only notifies clients, so neighbours get no block
		// update.
		BlockState state = level.getBlockState(center);
		if (state.getBlock() instanceof AnnihilationAltarBlock)
			level.setBlock(center, state.setValue(CHARGE_LIGHT, light).setValue(OPEN, open), Block.UPDATE_CLIENTS);
	}

	public static BlockPos offset(int part) {
		// Part 40 gives (40%9-4, 40/81, 40/9%9-4) = (0, 0, 0), the bottom centre of the grid.
		return new BlockPos(part % 9 - 4, part / 81, part / 9 % 9 - 4);
	}

	public static BlockPos master(BlockPos pos, BlockState state) {
		return pos;
	}

	public static int light(BlockState state) {
		// Light runs from 9 at step 0 to 15 at step 3.
		return 9 + 2 * state.getValue(CHARGE_LIGHT);
	}

	public static VoxelShape shape(int part) {
		return part == MASTER ? Shapes.block() : Shapes.empty();
	}

	public static boolean hasGeometry(int part) {
		return part == MASTER;
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// A full cube serves as the outline and target, while collision and occlusion stay empty.
		return Shapes.block();
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
			CollisionContext context) {
		return Shapes.empty();
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return Shapes.empty();
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected boolean isPathfindable(BlockState state, PathComputationType type) {
		return false;
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
		return new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get());
	}

	@java.lang.SuppressWarnings("deprecation")
	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
		return List.of();
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Acts only on the server and only when the protection check allows this player. Creative
		// players get no altar item, but dust is refunded either way.
		if (!level.isClientSide && AnnihilationProtection.canPlayerBreakAltar(player))
			dismantle(level, master(pos, state), !player.isCreative(), true);
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
		// Reacts only on the server, only when the block becomes something else, and only outside
		// this class's own block changes.
		if (!level.isClientSide && !replacement.is(this) && !DISMANTLING.get()) {
			if (level instanceof ServerLevel serverLevel && GodModeForgedTnt.isExecutingClear(serverLevel))
				dismantle(level, master(pos, state), false, false);
			else if (state.getValue(PART) == MASTER || state.getValue(PART) == 40) {
				// Removing the core outside a dismantle is undone; its saved data is restored.
				CompoundTag saved = level.getBlockEntity(pos) instanceof AnnihilationAltarEntity altar
						? altar.saveWithoutMetadata(level.registryAccess())
						: null;
				// The flag stops the setBlock below from re-entering this path when it replaces
				// whatever block was placed.
				DISMANTLING.set(true);
				try {
					level.setBlock(pos, state, Block.UPDATE_ALL);
					if (saved != null
							&& level.getBlockEntity(pos) instanceof AnnihilationAltarEntity restored) {
						restored.loadWithComponents(saved, level.registryAccess());
						restored.setChanged();
						level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
					}
				} finally {
					DISMANTLING.set(false);
				}
				super.onRemove(state, level, pos, level.getBlockState(pos), moving);
				return;
			}
		}
		super.onRemove(state, level, pos, replacement, moving);
	}

	public static void dismantle(Level level, BlockPos center, boolean drop, boolean refundDust) {
		// Nested calls made during a dismantle, migration or restore do nothing.
		if (DISMANTLING.get())
			return;
		DISMANTLING.set(true);
		try {
			if (level.getBlockEntity(center) instanceof AnnihilationAltarEntity altar)
				altar.disarmAndDrop(refundDust);
			BlockState state = level.getBlockState(center);
			if (state.getBlock() instanceof AnnihilationAltarBlock)
				level.setBlock(center, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			if (!level.isClientSide) {
				// Proxies are searched 6 blocks sideways and 10 vertically from the core, and only
				// those owned by this exact position are removed.
				AABB area = new AABB(center).inflate(6D, 10D, 6D);
				for (AltarCollisionEntity collision : level.getEntitiesOfClass(AltarCollisionEntity.class, area,
						entity -> entity.belongsTo(center)))
					collision.discard();
			}
			if (drop)
				Block.popResource(level, center.above(),
						new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
		} finally {
			DISMANTLING.set(false);
		}
	}

	public static boolean migrateCore(ServerLevel level, AnnihilationAltarEntity altar) {
		BlockPos old = altar.getBlockPos();
		BlockPos target = old.above(AltarGeometry.CORE_HEIGHT);
		// Moves only a core stored as part 40 up by CORE_HEIGHT, and only when the target chunk is
		// loaded, the target block can be replaced and it holds no block entity. Otherwise it
		// returns false and changes nothing.
		if (altar.getBlockState().getValue(PART) != 40 || !level.hasChunkAt(target)
				|| !level.getBlockState(target).canBeReplaced() || level.getBlockEntity(target) != null)
			return false;
		// Data is captured before any block changes, then loaded into the new core, which takes
		// the MASTER part value.
		CompoundTag saved = altar.saveWithoutMetadata(level.registryAccess());
		BlockState state = altar.getBlockState().setValue(PART, MASTER);
		DISMANTLING.set(true);
		try {
			if (!level.setBlock(target, state, Block.UPDATE_ALL))
				return false;
			if (level.getBlockEntity(target) instanceof AnnihilationAltarEntity replacement) {
				replacement.loadWithComponents(saved, level.registryAccess());
				replacement.setChanged();
				level.sendBlockUpdated(target, state, state, Block.UPDATE_CLIENTS);
			}

			// Clearing the old core leaves its onRemove inert because DISMANTLING is still set.
			// The proxies owned by the old position are then removed.
			level.setBlock(old, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			AABB area = new AABB(old).inflate(6D, 10D, 6D);
			for (AltarCollisionEntity collision : level.getEntitiesOfClass(AltarCollisionEntity.class, area,
					entity -> entity.belongsTo(old)))
				collision.discard();
			return true;
		} finally {
			DISMANTLING.set(false);
		}
	}

	public static boolean intact(Level level, BlockPos center) {
		// True only when the block at center is an AnnihilationAltarControllerBlock and an altar
		// block entity is present there.
		return level.getBlockState(center).getBlock() instanceof AnnihilationAltarControllerBlock
				&& level.getBlockEntity(center) instanceof AnnihilationAltarEntity;
	}
}
