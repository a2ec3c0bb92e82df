/*
 * Container menu with one dust slot backed by the altar (index 0), then 27 main-inventory slots
 * (1–27) and 9 hotbar slots (28–36). The client builds it from the altar position in the open
 * packet. Start-button clicks call altar.start on the server. Shift-clicks route dust into slot 0
 * and other items between main inventory and hotbar.
 */
package com.gardazo.powertools;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AltarMenu extends AbstractContainerMenu {
    public static final int BUTTON_START = 1;
    private final AnnihilationAltarEntity altar;

    public AltarMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        this(windowId, inventory, data.m_130135_());
    }

    public AltarMenu(int windowId, Inventory inventory, BlockPos origin) {
        super(GodModeMenus.ALTAR_MENU.get(), windowId);
        altar = inventory.f_35978_.m_9236_()
                .m_7702_(origin) instanceof AnnihilationAltarEntity entity
                ? entity
                : null;
        // Without an altar a placeholder slot keeps index 0 in place; it takes nothing, and the
        // menu's validity check fails so the screen closes.
        if (altar == null) {
            m_38897_(new Slot(new SimpleContainer(1), 0, 80, 32) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }
            });
        } else {
            m_38897_(new Slot(altar, 0, 80, 32) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(GodModeItems.CREATE_DUST.get());
                }

                @Override
                public boolean m_8010_(Player player) {
                    // Dust is locked in while the altar is armed or opening.
                    return altar != null && !altar.armed() && !altar.opening();
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory slots 9–35 form the main grid; slots 0–8 below form the hotbar
                // at y 156.
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 98 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, 156));
    }

    public int dustCount() {
        return f_38839_.get(0).m_7993_().m_41613_();
    }

    public boolean canStart() {
        return altar != null && !altar.armed() && !altar.opening() && dustCount() >= AnnihilationAltarEntity.REQUIRED_DUST;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id == BUTTON_START && altar != null && player instanceof ServerPlayer serverPlayer) {
            // Start runs only on the server; the menu closes only when the altar accepts the
            // start.
            if (altar.start(serverPlayer)) {
                player.m_6915_();
                return true;
            }
            return false;
        }
        return super.m_6366_(player, id);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copy = stack.m_41777_();
            if (index == 0) {
                // Moves the altar's dust into the player slots, filling from the end backwards.
                if (!m_38903_(stack, 1, f_38839_.size(), true)) return ItemStack.f_41583_;
            } else if (stack.m_150930_(GodModeItems.CREATE_DUST.get())) {
                if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, index < 28 ? 28 : 1, index < 28 ? f_38839_.size() : 28, false)) {
                return ItemStack.f_41583_;
            }
            // An emptied source is cleared explicitly; otherwise the slot is marked changed so the
            // altar sees the reduced stack.
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return altar != null && altar.m_6542_(player);
    }
}
