// Stand-in for Minecraft 1.21.1: the chest's block entity; its 27 slots are saved with it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Saves non-empty slots with their index as key, not as Minecraft's list with Slot bytes.
 * stillValid ignores the player's distance, and loading does not clear slots first.
 */
public class ChestBlockEntity extends BlockEntity implements MenuProvider {
	public final SimpleContainer items = new SimpleContainer(27) {
		@Override
		public boolean stillValid(Player player) {
			return !isRemoved();
		}
	};

	public ChestBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.CHEST, pos, state);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		CompoundTag saved = tag.getCompound("Items");
		for (String slot : saved.getAllKeys()) items.setItem(Integer.parseInt(slot), ItemStack.parseOptional(registries, saved.getCompound(slot)));
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		CompoundTag saved = new CompoundTag();
		for (int i = 0; i < 27; i++) if (!items.getItem(i).isEmpty()) saved.put(String.valueOf(i), items.getItem(i).save(registries));
		tag.put("Items", saved);
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("container.chest");
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return new ChestMenu(containerId, inventory, items);
	}
}
