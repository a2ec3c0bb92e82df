/*
 * Server-side per-player tick listener that puts one create dust into the result slot of an open
 * crafting table or inventory menu. It does this only when every crafting-grid slot is empty and
 * the result slot is also empty, without consulting any recipe.
 */
package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 空手合成：服务端每个玩家 tick 检查其打开的工作台或背包合成界面，
 * 合成格全空且结果槽为空时，在结果槽放入创造之尘。
 */
@EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeAirCrafting {
    private static final int OUTPUT_COUNT = 1;

    private GodModeAirCrafting() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        // Any other open menu is left alone.
        if (!(menu instanceof CraftingMenu) && !(menu instanceof InventoryMenu)) {
            return;
        }
        fillIfGridEmpty(menu);
    }

    /** 仅当合成格全空时，在空的结果槽放入产出；否则保持原状。 */
    private static void fillIfGridEmpty(AbstractContainerMenu menu) {
        Slot resultSlot = null;
        // A single non-empty crafting container aborts the fill. If several result slots exist,
        // the last one found is used.
        for (Slot slot : menu.slots) {
            Container container = slot.container;
            if (container instanceof CraftingContainer) {
                if (!container.isEmpty()) {
                    return; // 合成格已有物品，保持原状
                }
            } else if (container instanceof ResultContainer) {
                resultSlot = slot;
            }
        }
        if (resultSlot == null || !resultSlot.getItem().isEmpty()) {
            return;
        }
        resultSlot.set(new ItemStack(GodModeItems.CREATE_DUST.get(), OUTPUT_COUNT));
        // Sends the changed slot to the client.
        menu.broadcastChanges();
    }
}
