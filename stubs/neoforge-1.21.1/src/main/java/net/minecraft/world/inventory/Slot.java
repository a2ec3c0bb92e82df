// Stand-in for Minecraft 1.21.1: one slot of a menu, backed by a container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	private final int slot;
	public final Container container;
	public final int x;
	public final int y;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public ItemStack getItem() {
		return this.container.getItem(slot);
	}

	public boolean hasItem() {
		return !getItem().isEmpty();
	}

	public void set(ItemStack stack) {
		this.container.setItem(slot, stack);
		setChanged();
	}

	public void setChanged() {
		this.container.setChanged();
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(this.container.getMaxStackSize(), stack.getMaxStackSize());
	}

	public ItemStack remove(int amount) {
		return this.container.removeItem(slot, amount);
	}

	public void onTake(Player player, ItemStack taken) {
		setChanged();
	}
}
