/*
 * Edits the tooltip list ItemStack.getTooltipLines returns: appends the bonus line and passes the
 * first line, the name, through CreateDustItem.glitchCycle. Empty stacks and create dust get a
 * bonus of 0 and are left alone. The tooltip guard later checks for an existing bonus line and for
 * isGlitchSnapshot headers before adding its own.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.CreateDustItem;
import com.gardazo.powertools.GodModeEnchantBonus;
import com.gardazo.powertools.GodModeItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class GodModeEnchantBonusItemStackMixin {

    private int ngm$bonus() {
        ItemStack self = (ItemStack) (Object) this;
        if (self.isEmpty() || self.is(GodModeItems.CREATE_DUST.get())) {
            return 0;
        }
        return GodModeEnchantBonus.get(self);
    }

    @Inject(method = "getTooltipLines(Lnet/minecraft/world/item/Item$TooltipContext;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/TooltipFlag;)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void ngm$appendBonusLine(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        int bonus = ngm$bonus();
        if (bonus <= 0) {
            return;
        }

        List<Component> lines = cir.getReturnValue();
        // With no lines there is no header to change, so the list is returned as it is.
        if (lines == null || lines.isEmpty()) {
            return;
        }

        // The edits go into a new list set as the return value, so the list built by the original
        // method is not modified.
        List<Component> out = new ArrayList<>(lines);
        out.add(GodModeEnchantBonus.bonusLine(bonus));
        // A blank first line is left unglitched.
        if (!out.get(0).getString().isEmpty()) {
            out.set(0, CreateDustItem.glitchCycle(out.get(0)));
        }
        cir.setReturnValue(out);
    }
}
