// Stand-in for Minecraft 1.21.1: the player's own inventory menu (2x2 grid, result, armor, offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
	private final ResultContainer resultSlots = new ResultContainer();
	private final Player owner;

	public InventoryMenu(Inventory inventory, boolean active, Player owner) {
		super(null, 0);
		this.owner = owner;
		addSlot(new ResultSlot(craftSlots, resultSlots, 0, 154, 28));
		for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
		for (int i = 0; i < 4; i++) {
			// Any item fits here, one at a time, while Minecraft's armor slots accept only items
			// for that body slot and hold on to curse-of-binding items.
			addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
				@Override
				public int getMaxStackSize(ItemStack stack) {
					return 1;
				}
			});
		}
		CraftingMenu.addInventorySlots(this, inventory, 84);
		addSlot(new Slot(inventory, 40, 77, 62));
	}

	@Override
	public void slotsChanged(Container container) {
		CraftingMenu.slotChangedCraftingGrid(this, owner.level(), craftSlots, resultSlots);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return quickMoveToInventory(player, index, 9, 36, 45);
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		resultSlots.clearContent();
		clearContainer(player, craftSlots);
	}
}
