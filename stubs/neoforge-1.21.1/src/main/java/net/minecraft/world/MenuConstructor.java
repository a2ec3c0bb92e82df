// Stand-in for Minecraft 1.21.1: makes a menu for a player.
package net.minecraft.world;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface MenuConstructor {
	AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
