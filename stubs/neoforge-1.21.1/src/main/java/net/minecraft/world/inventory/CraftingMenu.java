// Stand-in for Minecraft 1.21.1: the crafting table menu (3x3 grid and result).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;

public class CraftingMenu extends AbstractContainerMenu {
	private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
	private final ResultContainer resultSlots = new ResultContainer();
	private final Player player;

	public CraftingMenu(int containerId, Inventory inventory) {
		super(MenuType.CRAFTING, containerId);
		player = inventory.player;
		addSlot(new ResultSlot(craftSlots, resultSlots, 0, 124, 35));
		for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
		addInventorySlots(this, inventory, 84);
	}

	static void addInventorySlots(AbstractContainerMenu menu, Inventory inventory, int top) {
		for (int i = 0; i < 27; i++) menu.addSlot(new Slot(inventory, i + 9, 8 + i % 9 * 18, top + i / 9 * 18));
		for (int i = 0; i < 9; i++) menu.addSlot(new Slot(inventory, i, 8 + i * 18, top + 58));
	}

	static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, CraftingContainer grid, ResultContainer result) {
		if (level == null || level.isClientSide) return;
		CraftingInput input = grid.asCraftInput();
		// Takes the first matching recipe without the limited-crafting check against the player's
		// unlocked recipes that Minecraft applies.
		ItemStack out = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
				.map(recipe -> recipe.assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
		result.setItem(0, out);
		menu.broadcastChanges();
	}

	@Override
	public void slotsChanged(Container container) {
		slotChangedCraftingGrid(this, player.level(), craftSlots, resultSlots);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return quickMoveToInventory(player, index, 10, 37, 46);
	}

	@Override
	public boolean stillValid(Player player) {
		// Always true here, while Minecraft checks that the player is still within reach of the
		// crafting table block.
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		clearContainer(player, craftSlots);
	}
}
