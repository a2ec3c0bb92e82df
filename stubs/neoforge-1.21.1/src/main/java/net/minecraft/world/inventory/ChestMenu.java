// Stand-in for Minecraft 1.21.1: a chest's menu, 27 container slots over the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
	private final Container container;

	public ChestMenu(int containerId, Inventory inventory, Container container) {
		super(MenuType.GENERIC_9x3, containerId);
		// Never calls the container's startOpen or stopOpen, which Minecraft's chest menu calls on
		// open and close.
		this.container = container;
		for (int i = 0; i < 27; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
		CraftingMenu.addInventorySlots(this, inventory, 85);
	}

	public static ChestMenu threeRows(int containerId, Inventory inventory) {
		return new ChestMenu(containerId, inventory, new SimpleContainer(27));
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return quickMoveToInventory(player, index, 27, 54, 63);
	}

	@Override
	public boolean stillValid(Player player) {
		return container.stillValid(player);
	}
}
