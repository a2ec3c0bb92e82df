// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: data attached to a block position, with the components of the stack that placed it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds position, state and the components copied from the placing stack. Unlike Minecraft, saving
 * and loading leave components out, and setChanged marks nothing.
 */
public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected Level level;
	protected final BlockPos worldPosition;
	protected boolean remove;
	private BlockState blockState;
	private DataComponentMap components = new DataComponentMap();

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = state;
	}

	public Level getLevel() { return this.level; }

	public void setLevel(Level level) { this.level = level; }

	public BlockPos getBlockPos() { return worldPosition; }

	public BlockState getBlockState() { return blockState; }

	public void setBlockState(BlockState state) { blockState = state; }

	public BlockEntityType<?> getType() { return type; }

	public boolean isRemoved() { return remove; }

	public void setRemoved() { remove = true; }

	public void clearRemoved() { remove = false; }

	public void setChanged() {
	}

	public DataComponentMap components() { return components; }

	public void applyComponentsFromItemStack(ItemStack stack) { components = stack.getComponents().copy(); }

	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
		loadAdditional(tag, registries);
	}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		return tag;
	}

	public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

	public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
}
