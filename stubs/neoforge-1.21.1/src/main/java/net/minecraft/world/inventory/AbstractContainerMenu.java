// Stand-in for Minecraft 1.21.1: a menu (slots over containers, cursor stack).
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	protected Slot addSlot(Slot slot) {
		slots.add(slot);
		return slot;
	}

	/**
	 * Empty in this stub, while Minecraft sends changed slots and the carried stack to the menu's
	 * listeners here.
	 */
	public void broadcastChanges() {
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		carried = stack;
	}

	public void slotsChanged(Container container) {
		broadcastChanges();
	}

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public void removed(Player player) {
		// Always returns the carried stack to the inventory, while Minecraft does this only for a
		// living, connected server player and otherwise drops it.
		if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
		carried = ItemStack.EMPTY;
	}

	protected void clearContainer(Player player, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
		}
	}

	/**
	 * Handles only left or right pickup and shift-click, while Minecraft's clicks also cover
	 * drags, swaps, throws, cloning and collecting, and its shift-click repeats while items keep
	 * moving.
	 */
	public void clicked(int index, int button, ClickType type, Player player) {
		if (index < 0 || index >= slots.size()) return;
		Slot slot = slots.get(index);
		if (type == ClickType.QUICK_MOVE) {
			if (slot.mayPickup(player)) quickMoveStack(player, index);
			return;
		}
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty()) {
			if (!inSlot.isEmpty() && slot.mayPickup(player)) {
				ItemStack taken = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
				slot.onTake(player, taken);
				carried = taken;
			}
		} else if (slot.mayPlace(carried)) {
			if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
				int room = slot.getMaxStackSize(carried) - inSlot.getCount();
				int moved = Math.min(Math.min(button == 0 ? carried.getCount() : 1, room), carried.getCount());
				if (moved > 0) {
					if (inSlot.isEmpty()) slot.set(carried.split(moved));
					else {
						inSlot.grow(moved);
						carried.shrink(moved);
						slot.setChanged();
					}
				}
			} else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
				slot.set(carried);
				carried = inSlot;
			}
		} else if (slot.mayPickup(player) && ItemStack.isSameItemSameComponents(inSlot, carried)
				&& carried.getCount() + inSlot.getCount() <= carried.getMaxStackSize()) {
			ItemStack taken = slot.remove(inSlot.getCount());
			carried.grow(taken.getCount());
			slot.onTake(player, taken);
		}
		if (carried.isEmpty()) carried = ItemStack.EMPTY;
		broadcastChanges();
	}

	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
				Slot slot = slots.get(reverse ? end - 1 - n : start + n);
				ItemStack target = slot.getItem();
				if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
					int add = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
					if (add > 0) {
						target.grow(add);
						stack.shrink(add);
						slot.setChanged();
						moved = true;
					}
				} else if (pass == 1 && target.isEmpty() && slot.mayPlace(stack)) {
					slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
					moved = true;
				}
			}
		}
		return moved;
	}

	protected ItemStack quickMoveToInventory(Player player, int index, int inventoryStart, int hotbarStart, int hotbarEnd) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();
		boolean moved;
		if (index < inventoryStart) moved = moveItemStackTo(stack, inventoryStart, hotbarEnd, true);
		else if (index < hotbarStart) moved = moveItemStackTo(stack, hotbarStart, hotbarEnd, false);
		else moved = moveItemStackTo(stack, inventoryStart, hotbarStart, false);
		if (!moved) return ItemStack.EMPTY;
		if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
		else slot.setChanged();
		slot.onTake(player, copy.copyWithCount(copy.getCount() - stack.getCount()));
		return copy;
	}
}
