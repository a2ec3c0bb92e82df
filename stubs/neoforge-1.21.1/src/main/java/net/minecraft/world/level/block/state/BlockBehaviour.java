// Stand-in for Minecraft 1.21.1: the overridable behaviour of a block and its properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.*;

/**
 * Gives a block default shapes, use behaviour and drops from a small Properties set. pushReaction
 * and noOcclusion are accepted but have no effect, unlike Minecraft.
 */
public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	protected abstract MapCodec<? extends Block> codec();

	protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return this.properties.air || this.properties.liquid ? Shapes.empty() : Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return this.properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
	}

	protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return getShape(state, level, pos, CollisionContext.empty());
	}

	protected boolean isPathfindable(BlockState state, PathComputationType type) {
		return !properties.hasCollision;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
	}

	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
		if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
	}

	/**
	 * Gives one of the block's own item unless noLootTable is set, instead of rolling a loot table
	 * as Minecraft does.
	 */
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		Item item = asItem();
		if (this.properties.noLootTable || item == null) return List.of();
		ItemStack stack = new ItemStack(item);
		return stack.isEmpty() ? List.of() : List.of(stack);
	}

	public abstract Item asItem();

	public float getExplosionResistance() { return this.properties.explosionResistance; }

	public static class Properties {
		float destroyTime;
		float explosionResistance;
		boolean hasCollision = true;
		boolean noLootTable;
		boolean air;
		boolean replaceable;
		boolean liquid;
		ToIntFunction<BlockState> lightEmission = s -> 0;

		public static Properties of() { return new Properties(); }

		public static Properties ofFullCopy(BlockBehaviour block) {
			Properties from = block.properties, p = new Properties();
			p.destroyTime = from.destroyTime;
			p.explosionResistance = from.explosionResistance;
			p.hasCollision = from.hasCollision;
			p.noLootTable = from.noLootTable;
			p.air = from.air;
			p.replaceable = from.replaceable;
			p.liquid = from.liquid;
			p.lightEmission = from.lightEmission;
			return p;
		}

		public Properties strength(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0, explosionResistance);
			return this;
		}

		public Properties noOcclusion() { return this; }

		public Properties noLootTable() { noLootTable = true; return this; }

		public Properties pushReaction(PushReaction reaction) { return this; }

		public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

		public Properties air() { air = true; replaceable = true; hasCollision = false; noLootTable = true; return this; }

		public Properties replaceable() { replaceable = true; return this; }

		public Properties liquid() { liquid = true; hasCollision = false; return this; }
	}
}
