// Stand-in for Minecraft 1.20.1: a player's inventory (slots 0-35 main, 36-39 armor feet to head, 40 offhand; selected hotbar slot).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] slots = new ItemStack[41];
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    public ItemStack m_36056_() { return slots[f_35977_]; }
    @Override public int m_6643_() { return slots.length; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= slots.length ? ItemStack.f_41583_ : slots[slot]; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.length) slots[slot] = stack; }
    @Override public void m_6596_() { }
    /**
     * Only the owning player passes this check; Minecraft instead lets any player who is not
     * removed and is within 8 blocks use it.
     */
    @Override public boolean m_6542_(Player player) { return player == f_35978_ && !player.m_213877_(); }
    @Override public void m_6211_() { Arrays.fill(slots, ItemStack.f_41583_); }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : slots) if (!stack.m_41619_()) return false;
        return true;
    }

    /**
     * Minecraft tries the selected hotbar slot, then the offhand, before the main slots when
     * stacking; this stub scans only slots 0 to 35 in order.
     */
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack slot = slots[i];
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) slots[i] = stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_()));
        }
        return stack.m_41613_() < before;
    }

    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        ItemEntity rest = f_35978_.m_7197_(stack, false, false);
        if (rest != null) f_35978_.m_9236_().m_7967_(rest);
    }

    public ItemStack m_182403_(boolean all) {
        ItemStack selected = m_36056_();
        return selected.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? selected.m_41613_() : 1);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    public CompoundTag m_36026_(CompoundTag tag) {
        // Minecraft saves a ListTag of stacks carrying "Slot" bytes (armor at 100 to 103, offhand
        // at 150); this stub keys a CompoundTag by slot index strings.
        for (int i = 0; i < slots.length; i++) if (!slots[i].m_41619_()) tag.m_128365_(String.valueOf(i), slots[i].m_41739_(new CompoundTag()));
        return tag;
    }

    public void m_36035_(CompoundTag tag) {
        m_6211_();
        for (String key : tag.m_128431_()) m_6836_(Integer.parseInt(key), ItemStack.m_41712_(tag.m_128469_(key)));
    }
}
