/*
 * After SmithingMenu's m_142365_ has run, empties every CREATE_DUST stack in the first four menu
 * slots, whatever its size, unless the result is the annihilation altar item; m_6640_ is then
 * called once, and only if a slot was emptied.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmithingMenu.class)
public abstract class GodModeDustSmithingMenuMixin extends ItemCombinerMenu {

    private static final int NGM_MENU_SLOTS = 4;

    /**
     * Mixin does not merge constructors into the target, so this one only satisfies the compiler
     * and its null arguments are never used.
     */
    protected GodModeDustSmithingMenuMixin() {
        super(null, 0, null, null);
    }

    @Inject(method = "m_142365_", at = @At("TAIL"))
    private void ngm$consumeAllDust(Player player, ItemStack result, CallbackInfo ci) {
        if (result.m_150930_(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get())) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < NGM_MENU_SLOTS; i++) {
            Slot slot = m_38853_(i);
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_() && stack.m_150930_(GodModeItems.CREATE_DUST.get())) {
                // The whole count goes, e.g. a slot holding 7 dust gets m_6201_(7), not 1.
                slot.m_6201_(stack.m_41613_());
                changed = true;
            }
        }
        if (changed) {
            m_6640_();
        }
    }
}
