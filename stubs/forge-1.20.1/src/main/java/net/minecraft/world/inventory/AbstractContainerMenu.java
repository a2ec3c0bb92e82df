// Stand-in for Minecraft 1.20.1: a menu (slots over containers, cursor stack).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /**
     * Empty in this stub; in Minecraft, broadcastChanges syncs changed slots and the carried stack
     * to remote listeners.
     */
    public void m_38946_() {
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public void m_6199_(Container container) {
        m_38946_();
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Minecraft does this only for a ServerPlayer, and drops the carried stack instead when the
     * player is dead or disconnected.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) player.m_150109_().m_150079_(carried);
        carried = ItemStack.f_41583_;
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        }
    }

    public void m_150399_(int index, int button, ClickType type, Player player) {
        // Minecraft treats slot index -999 as a click outside that throws the carried stack; here
        // it does nothing, and click types other than QUICK_MOVE all act as a pickup.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            // Minecraft repeats quickMoveStack while the slot still holds the same item; this stub
            // moves only once.
            if (slot.m_8010_(player)) m_7648_(player, index);
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!inSlot.m_41619_() && slot.m_8010_(player)) {
                ItemStack taken = slot.m_6201_(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
                slot.m_142406_(player, taken);
                carried = taken;
            }
        } else if (slot.m_5857_(carried)) {
            if (inSlot.m_41619_() || ItemStack.m_150942_(inSlot, carried)) {
                int room = slot.m_5866_(carried) - inSlot.m_41613_();
                int moved = Math.min(Math.min(button == 0 ? carried.m_41613_() : 1, room), carried.m_41613_());
                if (moved > 0) {
                    if (inSlot.m_41619_()) slot.m_5852_(carried.m_41620_(moved));
                    else {
                        inSlot.m_41769_(moved);
                        carried.m_41774_(moved);
                        slot.m_6654_();
                    }
                }
            } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = inSlot;
            }
        } else if (slot.m_8010_(player) && ItemStack.m_150942_(inSlot, carried)
                && carried.m_41613_() + inSlot.m_41613_() <= carried.m_41741_()) {
            ItemStack taken = slot.m_6201_(inSlot.m_41613_());
            carried.m_41769_(taken.m_41613_());
            slot.m_142406_(player, taken);
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        m_38946_();
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.m_7993_();
                if (pass == 0 && !target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int add = Math.min(stack.m_41613_(), slot.m_5866_(target) - target.m_41613_());
                    if (add > 0) {
                        target.m_41769_(add);
                        stack.m_41774_(add);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && target.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    protected ItemStack quickMoveToInventory(Player player, int index, int inventoryStart, int hotbarStart, int hotbarEnd) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved;
        if (index < inventoryStart) moved = m_38903_(stack, inventoryStart, hotbarEnd, true);
        else if (index < hotbarStart) moved = m_38903_(stack, hotbarStart, hotbarEnd, false);
        else moved = m_38903_(stack, inventoryStart, hotbarStart, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, copy.m_255036_(copy.m_41613_() - stack.m_41613_()));
        return copy;
    }
}
