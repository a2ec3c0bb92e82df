// Stand-in for Minecraft 1.20.1: a chest's menu, 27 container slots over the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(27));
    }

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.GENERIC_9x3, containerId);
        for (int i = 0; i < 27; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        CraftingMenu.addInventorySlots(this, inventory, 85);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveToInventory(player, index, 27, 54, 63);
    }

    /**
     * Unlike Minecraft, which asks the container, this stub keeps the menu valid for any player.
     */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
