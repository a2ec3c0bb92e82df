package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While a crafting table or the player inventory crafting grid is empty, the result slot is
 * filled with create dust.
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeAirCrafting {
    /** Number of dust placed in the result slot. */
    private static final int OUTPUT_COUNT = 1;

    private GodModeAirCrafting() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so the check happens once per tick. Client-side players are
        // skipped.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !player.m_6084_()) {
            return;
        }
        AbstractContainerMenu menu = player.f_36096_;
        if (!(menu instanceof CraftingMenu) && !(menu instanceof InventoryMenu)) {
            return; // only the vanilla crafting table and inventory crafting grids
        }
        fillIfGridEmpty(menu);
    }

    /**
     * Checked at the end of every server tick: if every crafting slot is empty and the result slot
     * is empty, the dust is placed there and the menu is synced.
     */
    private static void fillIfGridEmpty(AbstractContainerMenu menu) {
        Slot resultSlot = null;
        // One occupied crafting slot stops the scan at once, whether or not the result slot has
        // been found yet.
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ instanceof CraftingContainer) {
                if (!slot.f_40218_.m_7983_()) {
                    return; // any real ingredient means the player is crafting - hands off
                }
            } else if (slot.f_40218_ instanceof ResultContainer) {
                resultSlot = slot;
            }
        }
        // An already filled result slot is never overwritten.
        if (resultSlot != null && resultSlot.m_7993_().m_41619_()) {
            resultSlot.m_5852_(new ItemStack(GodModeItems.CREATE_DUST.get(), OUTPUT_COUNT));
            menu.m_38946_(); // push it to the client
        }
    }
}
