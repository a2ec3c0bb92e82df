// Stand-in for Minecraft 1.21.1: the crafting result slot; taking from it uses up the grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
	private final Container inputs;

	public ResultSlot(Container inputs, Container result, int slot, int x, int y) {
		super(result, slot, x, y);
		this.inputs = inputs;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return false;
	}

	@Override
	public void onTake(Player player, ItemStack taken) {
		for (int i = 0; i < inputs.getContainerSize(); i++) {
			if (!inputs.getItem(i).isEmpty()) inputs.removeItem(i, 1);
		}
		setChanged();
	}
}
