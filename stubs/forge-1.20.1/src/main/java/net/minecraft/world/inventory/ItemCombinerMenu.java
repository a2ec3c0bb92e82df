// Stand-in for Minecraft 1.20.1: a menu that combines its inputs into one result; taking the result calls onTake.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    /**
     * The inventory and access arguments are ignored; Minecraft keeps them and builds the input
     * and inventory slots here.
     */
    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
    }

    protected Slot resultSlot(Container result, int x, int y) {
        return new Slot(result, 0, x, y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack taken) {
                m_142365_(player, taken);
            }
        };
    }

    public abstract void m_6640_();

    protected abstract void m_142365_(Player player, ItemStack taken);
}
