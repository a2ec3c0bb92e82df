// Stand-in for Minecraft 1.21.1: one state of a block (interned by its StateDefinition).
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;

public class BlockState {
	private final Block owner;
	private final StateDefinition<Block, BlockState> definition;
	private final Map<Property<?>, Comparable<?>> values;

	BlockState(Block owner, StateDefinition<Block, BlockState> definition, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.definition = definition;
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
	}

	public Block getBlock() { return owner; }

	public boolean is(Block block) { return owner == block; }

	public boolean isAir() { return owner.properties.air; }

	public boolean canBeReplaced() { return owner.properties.replaceable; }

	/**
	 * Only the block's liquid flag decides the result here, giving SOURCE or EMPTY; in the game
	 * the block supplies the fluid state, which can depend on this state's property values.
	 */
	public FluidState getFluidState() { return owner.properties.liquid ? FluidState.SOURCE : FluidState.EMPTY; }

	public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

	public Map<Property<?>, Comparable<?>> getValues() { return values; }

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return property.getValueClass().cast(v);
	}

	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (!property.getPossibleValues().contains(value))
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
		if (value.equals(values.get(property))) return this;
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return definition.state(changed);
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { owner.onRemove(this, level, pos, newState, moved); }

	public void attack(Level level, BlockPos pos, Player player) { owner.attack(this, level, pos, player); }

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getCollisionShape(this, level, pos, context);
	}

	public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

	public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(this); }

	/**
	 * Target and player are ignored here; in the game the block's clone-item hook also receives
	 * the hit result and the player, so a block can pick its item from them.
	 */
	public ItemStack getCloneItemStack(HitResult target, LevelReader level, BlockPos pos, Player player) {
		return owner.getCloneItemStack(level, pos, this);
	}

	@Override public String toString() {
		return owner + (values.isEmpty() ? "" : values.toString());
	}
}
