/*
 * Redirects the Forge toss hook call inside ServerPlayer's m_182294_(Z)Z to GodModeDustLoot.onToss
 * with the same stack and flag, so that class decides which item entity, if any, goes back to the
 * caller.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeDustLoot;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ServerPlayer.class)
public abstract class GodModeDustLootServerPlayerMixin {

    @Redirect(
            method = "m_182294_(Z)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/common/ForgeHooks;" + "onPlayerTossEvent(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/entity/item/ItemEntity;"))
    private ItemEntity novolds$dustBecomesRandomLoot(Player player, ItemStack stack, boolean dropAll) {
        // Only a ServerPlayer can be passed to onToss, so the broadly typed argument is narrowed
        // first.
        if (player instanceof ServerPlayer thrower) {
            return GodModeDustLoot.onToss(thrower, stack, dropAll);
        }
        // Any other player gets the unchanged Forge call and its result.
        return ForgeHooks.onPlayerTossEvent(player, stack, dropAll);
    }
}
