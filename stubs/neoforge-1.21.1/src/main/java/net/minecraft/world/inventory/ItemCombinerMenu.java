// Stand-in for Minecraft 1.21.1: a menu that combines its input slots into one result (the smithing table).
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
	protected final ResultContainer resultSlots = new ResultContainer();
	protected final Container inputSlots = new SimpleContainer(3) {
		@Override
		public void setChanged() {
			slotsChanged(this);
		}
	};
	protected final Player player;

	/**
	 * Adds no slots and ignores the access, while Minecraft builds the input, result and inventory
	 * slots here.
	 */
	protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
		super(type, containerId);
		player = inventory.player;
	}

	public abstract void createResult();

	protected abstract void onTake(Player player, ItemStack stack);

	@Override
	public void slotsChanged(Container container) {
		if (container == inputSlots) createResult();
		super.slotsChanged(container);
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		clearContainer(player, inputSlots);
	}
}
