// Stand-in for Minecraft 1.20.1: the chest's block entity; its 27 slots are saved with it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements MenuProvider {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.m_6211_();
        CompoundTag saved = tag.m_128469_("Items");
        for (String slot : saved.m_128431_()) items.m_6836_(Integer.parseInt(slot), ItemStack.m_41712_(saved.m_128469_(slot)));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        // Slots are saved as a compound keyed by slot number, not as Minecraft's Items list of
        // entries that each carry a Slot byte.
        for (int i = 0; i < 27; i++) if (!items.m_8020_(i).m_41619_()) saved.m_128365_(String.valueOf(i), items.m_8020_(i).m_41739_(new CompoundTag()));
        tag.m_128365_("Items", saved);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.chest");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new ChestMenu(containerId, inventory, items);
    }
}
