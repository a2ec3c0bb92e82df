// Stand-in for Minecraft 1.21.1: a player's inventory (slots 0-35 main, 36-39 armor feet to head, 40 offhand; selected hotbar slot).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final ItemStack[] slots = new ItemStack[41];
	public int selected;
	public final Player player;

	public Inventory(Player player) {
		this.player = player;
		Arrays.fill(slots, ItemStack.EMPTY);
	}

	public ItemStack getSelected() { return slots[this.selected]; }
	@Override public int getContainerSize() { return slots.length; }
	@Override public ItemStack getItem(int slot) { return slot < 0 || slot >= slots.length ? ItemStack.EMPTY : slots[slot]; }
	@Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.length) slots[slot] = stack; }
	/**
	 * Does nothing in this stub, while Minecraft's inventory counts each change here.
	 */
	@Override public void setChanged() { }
	@Override public boolean stillValid(Player player) { return player == this.player && !player.isRemoved(); }
	@Override public void clearContent() { Arrays.fill(slots, ItemStack.EMPTY); }

	@Override
	public boolean isEmpty() {
		for (ItemStack stack : slots) if (!stack.isEmpty()) return false;
		return true;
	}

	public boolean add(ItemStack stack) {
		int before = stack.getCount();
		// Merges into and then fills main slots 0 to 35 strictly in index order, while Minecraft's
		// inventory first tries the selected hotbar slot and the offhand.
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			ItemStack slot = slots[i];
			if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) && slot.getCount() < slot.getMaxStackSize()) {
				int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
				slot.grow(moved);
				stack.shrink(moved);
			}
		}
		for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
			if (slots[i].isEmpty()) slots[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
		}
		return stack.getCount() < before;
	}

	public void placeItemBackInInventory(ItemStack stack) {
		add(stack);
		ItemEntity rest = this.player.drop(stack, false, false);
		if (rest != null) this.player.level().addFreshEntity(rest);
	}

	public ItemStack removeFromSelected(boolean all) {
		ItemStack selected = getSelected();
		return selected.isEmpty() ? ItemStack.EMPTY : removeItem(this.selected, all ? selected.getCount() : 1);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
		ItemStack taken = stack.split(amount);
		if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
		return taken;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		setItem(slot, ItemStack.EMPTY);
		return stack;
	}

	public CompoundTag save(CompoundTag tag) {
		// Saves a compound keyed by slot number, while Minecraft saves a list of stacks that each
		// carry a Slot byte, so the two formats are not interchangeable.
		for (int i = 0; i < slots.length; i++) if (!slots[i].isEmpty()) tag.put(String.valueOf(i), slots[i].save(player.registryAccess()));
		return tag;
	}

	public void load(CompoundTag tag) {
		clearContent();
		for (String key : tag.getAllKeys()) setItem(Integer.parseInt(key), ItemStack.parseOptional(player.registryAccess(), tag.getCompound(key)));
	}
}
