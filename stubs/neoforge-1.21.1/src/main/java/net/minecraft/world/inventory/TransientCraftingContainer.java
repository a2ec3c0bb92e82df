// Stand-in for Minecraft 1.21.1: a menu's crafting grid; changes tell the menu.
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
	private final AbstractContainerMenu menu;
	private final int width;
	private final int height;

	public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
		super(width * height);
		this.menu = menu;
		this.width = width;
		this.height = height;
	}

	/**
	 * Minecraft leaves setChanged empty and tells the menu from setItem and removeItem instead.
	 */
	@Override
	public void setChanged() {
		menu.slotsChanged(this);
	}

	@Override
	public CraftingInput asCraftInput() {
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < getContainerSize(); i++) items.add(getItem(i));
		return CraftingInput.of(width, height, items);
	}
}
