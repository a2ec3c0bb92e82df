// Stand-in for Minecraft 1.20.1: the crafting result slot; taking from it uses up the grid.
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
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_142406_(Player player, ItemStack taken) {
        // One of each input is used up, but no remaining items such as empty buckets are left,
        // unlike Minecraft.
        for (int i = 0; i < inputs.m_6643_(); i++) {
            if (!inputs.m_8020_(i).m_41619_()) inputs.m_7407_(i, 1);
        }
        m_6654_();
    }
}
