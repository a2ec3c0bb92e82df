/*
 * Container menu for an AnnihilationAltarEntity: slot 0 holds create dust for the altar, slots
 * 1–27 hold the main inventory and 28–36 hold the hotbar. It is built either from a network buffer
 * carrying the altar's position or from the position itself; with no altar entity there, slot 0 is
 * a locked one-item dummy so the layout stays the same. The start button asks the altar to start
 * and closes the menu on success, and quick moves send dust to slot 0 and other items between
 * inventory and hotbar.
 */
package com.gardazo.powertools;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AltarMenu extends AbstractContainerMenu {
    /**
     * Button id checked in clickMenuButton.
     */
    public static final int BUTTON_START = 1;
    private final AnnihilationAltarEntity altar;

    public AltarMenu(int windowId, Inventory inventory, RegistryFriendlyByteBuf data) {
        // The buffer must begin with the altar's BlockPos.
        this(windowId, inventory, data.readBlockPos());
    }

    public AltarMenu(int windowId, Inventory inventory, BlockPos origin) {
        super(GodModeMenus.ALTAR_MENU.get(), windowId);
        // altar is null whenever the block entity at origin is missing or of another type; every
        // later use checks for this.
        altar = inventory.player.level()
                .getBlockEntity(origin) instanceof AnnihilationAltarEntity entity
                ? entity
                : null;
        if (altar == null) {
            addSlot(new Slot(new SimpleContainer(1), 0, 80, 32) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }
            });
        } else {
            // Slot 0 accepts only CREATE_DUST, and dust can be taken back only while the altar is
            // neither armed nor opening.
            addSlot(new Slot(altar, 0, 80, 32) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.is(GodModeItems.CREATE_DUST.get());
                }

                @Override
                public boolean mayPickup(Player player) {
                    return altar != null && !altar.armed() && !altar.opening();
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9–35 become menu slots 1–27 on an 18-pixel grid from y 98; for
                // example row 1, column 0 is inventory 18.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 98 + row * 18));
            }
        }
        // Hotbar indices 0–8 become menu slots 28–36.
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 156));
    }

    public int dustCount() {
        // Returns 0 when slot 0 is empty.
        return slots.get(0).getItem().getCount();
    }

    public boolean canStart() {
        return altar != null && !altar.armed() && !altar.opening() && dustCount() >= AnnihilationAltarEntity.REQUIRED_DUST;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server side acts; on the client the player is not a ServerPlayer, so the call
        // falls through to super.
        if (id == BUTTON_START && altar != null && player instanceof ServerPlayer serverPlayer) {
            if (altar.start(serverPlayer)) {
                player.closeContainer();
                return true;
            }
            return false;
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            copy = stack.copy();
            if (index == 0) {
                // Items from slot 0 go to the player slots, filled from the end.
                if (!moveItemStackTo(stack, 1, slots.size(), true)) return ItemStack.EMPTY;
            } else if (stack.is(GodModeItems.CREATE_DUST.get())) {
                if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, index < 28 ? 28 : 1, index < 28 ? slots.size() : 28, false)) {
                return ItemStack.EMPTY;
            }
            // An emptied slot is set to EMPTY; otherwise the slot is marked changed so the move is
            // saved.
            if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // With no altar the menu is never valid, so a dummy menu closes.
        return altar != null && altar.stillValid(player);
    }
}
