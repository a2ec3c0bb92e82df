/*
 * Raises the enchantment levels EnchantmentHelper reports by the stack's GodModeEnchantBonus
 * value. The two level getters adjust the value they return. The two runIterationOnItem overloads
 * replace iteration entirely: they call the visitor with raised levels and cancel the vanilla
 * body. Only levels above zero are raised, so an enchantment the stack lacks is never granted. A
 * bonus of zero or less, or no enchantments, leaves vanilla behaviour untouched.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeEnchantBonus;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantedItemInUse;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class GodModeEnchantBonusHelperMixin {

    /**
     * Reads the bonus with no item filter, and each caller acts only when it is positive.
     */
    private static int ngm$bonus(ItemStack stack) {
        return GodModeEnchantBonus.get(stack);
    }

    @Inject(method = "getItemEnchantmentLevel", at = @At("RETURN"), cancellable = true)
    private static void ngm$boostItemLevel(Holder<Enchantment> enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        int level = cir.getReturnValueI();
        int bonus = ngm$bonus(stack);
        // For example, a returned level 3 with bonus 2 becomes 5. Level 0 stays 0, because raising
        // it would grant an enchantment the item does not have.
        if (level > 0 && bonus > 0) {
            cir.setReturnValue(level + bonus);
        }
    }

    @Inject(method = "getTagEnchantmentLevel", at = @At("RETURN"), cancellable = true)
    private static void ngm$boostTagLevel(Holder<Enchantment> enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        int level = cir.getReturnValueI();
        int bonus = ngm$bonus(stack);
        if (level > 0 && bonus > 0) {
            cir.setReturnValue(level + bonus);
        }
    }

    @Inject(method = "runIterationOnItem(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/enchantment/EnchantmentHelper$EnchantmentVisitor;)V", at = @At("HEAD"), cancellable = true)
    private static void ngm$boostItemIteration(ItemStack stack, EnchantmentHelper.EnchantmentVisitor visitor, CallbackInfo ci) {
        int bonus = ngm$bonus(stack);
        if (bonus <= 0) {
            return;
        }

        // A stack without the enchantments component reads as EMPTY and returns before cancelling,
        // so vanilla runs as normal.
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            return;
        }

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            int level = entry.getIntValue();
            visitor.accept(entry.getKey(), level > 0 ? level + bonus : level);
        }
        // Without the cancel, the vanilla loop would visit every enchantment a second time at its
        // base level.
        ci.cancel();
    }

    @Inject(
            method =
                    "runIterationOnItem(Lnet/minecraft/world/item/ItemStack;"
                            + "Lnet/minecraft/world/entity/EquipmentSlot;"
                            + "Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/item/enchantment/EnchantmentHelper$EnchantmentInSlotVisitor;)V",
            at = @At("HEAD"),
            cancellable = true)
    private static void ngm$boostSlotIteration(ItemStack stack, EquipmentSlot slot, LivingEntity entity, EnchantmentHelper.EnchantmentInSlotVisitor visitor, CallbackInfo ci) {
        int bonus = ngm$bonus(stack);
        if (bonus <= 0 || stack.isEmpty()) {
            return;
        }

        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            return;
        }

        // One EnchantedItemInUse is built and shared by all visitor calls in the loop.
        EnchantedItemInUse itemInUse = new EnchantedItemInUse(stack, slot, entity);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> enchant = entry.getKey();
            // Enchantments whose slot group does not match the given slot are not reported.
            if (!enchant.value().matchingSlot(slot)) {
                continue;
            }
            int level = entry.getIntValue();
            visitor.accept(enchant, level > 0 ? level + bonus : level, itemInUse);
        }
        ci.cancel();
    }
}
