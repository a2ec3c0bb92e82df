/*
 * After a smithing result is taken, removes every create-dust stack still in the menu's first four
 * slots and recomputes the output. This runs at the tail of onTake, after its own consumption of
 * the inputs. Results that are the antimatter annihilation altar are skipped, so their dust is
 * left as is.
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
     * Only lets the class extend ItemCombinerMenu at compile time. Mixin does not apply this
     * constructor to SmithingMenu, so the null arguments never reach a real menu.
     */
    protected GodModeDustSmithingMenuMixin() {
        super(null, 0, null, null);
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void ngm$consumeAllDust(Player player, ItemStack result, CallbackInfo ci) {
        if (result.is(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get())) {
            return;
        }
        boolean changed = false;
        // For example, a dust stack of 5 left after the take is removed with remove(5), which
        // empties the slot.
        for (int i = 0; i < NGM_MENU_SLOTS; i++) {
            Slot slot = getSlot(i);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty() && stack.is(GodModeItems.CREATE_DUST.get())) {
                slot.remove(stack.getCount());
                changed = true;
            }
        }
        if (changed) {
            // The inputs changed, so the output slot must be rebuilt from them.
            createResult();
        }
    }
}
