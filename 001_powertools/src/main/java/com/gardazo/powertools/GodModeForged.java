/*
 * Decides whether items and block entities count as forged, meaning they carry a positive bonus
 * from GodModeEnchantBonus or the persistent key npt_dust_enchant_bonus. It also sorts forged
 * stacks into armor, weapon, tool and shield groups. Player checks walk the four armor slots or
 * the two hands, and the spend methods lower a stack's bonus through consume, which removes the
 * bonus at zero or below. canStartFlight is the gate paired with consumeFlightStartup, which takes
 * ten levels from each armor piece.
 */
package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Detection and spend rules for dust-forged items. */
public final class GodModeForged {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    private GodModeForged() {}

    public static boolean isForged(ItemStack stack) {
        // An empty stack is never forged, whatever bonus it reads.
        return !stack.m_41619_() && GodModeEnchantBonus.get(stack) > 0;
    }

    public static boolean isForged(BlockEntity entity) {
        // A null block entity is treated as not forged.
        return entity != null && entity.getPersistentData().m_128451_("npt_dust_enchant_bonus") > 0;
    }

    public static boolean isArmor(ItemStack stack) {
        return isForged(stack)
                && (stack.m_41720_() instanceof ArmorItem
                || stack.m_150930_(Items.f_42741_)
                || stack.m_150930_(Items.f_42047_));
    }

    public static boolean isWeapon(ItemStack stack) {
        // Axes pass both this check and isTool, so a forged axe counts as a weapon and a tool at
        // once.
        return isForged(stack)
                && (stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem
                || stack.m_41720_() instanceof ShieldItem
                || stack.m_150930_(Items.f_42713_)
                || stack.m_41720_() instanceof AxeItem);
    }

    public static boolean isTool(ItemStack stack) {
        return isForged(stack)
                && (stack.m_41720_() instanceof PickaxeItem
                || stack.m_41720_() instanceof ShovelItem
                || stack.m_41720_() instanceof HoeItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_150930_(Items.f_42574_));
    }

    /** True only when every armor slot holds a forged armor piece. */
    public static boolean hasForgedArmorSet(ServerPlayer player) {
        // The inventory lookup only serves as a null guard; the slots themselves are read from the
        // player.
        Inventory inventory = player == null ? null : player.m_150109_();
        if (inventory == null) return false;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Fails on the first slot that is empty or does not hold forged armor.
            if (!isArmor(player.m_6844_(slot))) return false;
        }
        return true;
    }

    public static boolean isShield(ItemStack stack) {
        return isForged(stack)
                && (stack.m_150930_(Items.f_42740_) || stack.m_41720_() instanceof ShieldItem);
    }

    /** True when the offhand holds a forged shield. */
    public static boolean hasOffhandForgedShield(ServerPlayer player) {
        Inventory inventory = player == null ? null : player.m_150109_();
        return inventory != null && isShield(player.m_21206_());
    }

    /** Every armor piece must be forged with at least 10 levels, and the set must total more than 40. */
    public static boolean canStartFlight(ServerPlayer player) {
        Inventory inventory = player == null ? null : player.m_150109_();
        if (inventory == null) return false;
        int total = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            int bonus = GodModeEnchantBonus.get(stack);
            // Each piece needs a bonus of at least 10 and the sum must exceed 40: four pieces at
            // 10 total exactly 40 and fail, while 10, 10, 10 and 11 total 41 and pass.
            if (!isArmor(stack) || bonus < 10) return false;
            total += bonus;
        }
        return total > 40;
    }

    public static void consumeFlightStartup(ServerPlayer player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Spends 10 per slot without rechecking the bonus; any piece that drops to zero or
            // below loses its bonus entirely.
            consume(player.m_6844_(slot), 10);
        }
    }

    public static ItemStack heldForgedWeapon(ServerPlayer player) {
        // The main hand wins; the offhand is used only when the main hand is not a forged weapon,
        // and f_41583_ is returned when neither hand qualifies.
        return isWeapon(player.m_21205_()) ? player.m_21205_()
                : isWeapon(player.m_21206_()) ? player.m_21206_() : ItemStack.f_41583_;
    }

    public static ItemStack heldForgedTool(ServerPlayer player) {
        return isTool(player.m_21205_()) ? player.m_21205_()
                : isTool(player.m_21206_()) ? player.m_21206_() : ItemStack.f_41583_;
    }

    /** Consume forged levels from a piece, removing its marker at zero. */
    public static boolean consume(ItemStack stack, int amount) {
        // A bonus of 3 spent by 10 gives -7, so the bonus is removed rather than set negative; the
        // result is true in every case, even for a stack that had no bonus.
        int next = GodModeEnchantBonus.get(stack) - amount;
        if (next <= 0) GodModeEnchantBonus.remove(stack);
        else GodModeEnchantBonus.set(stack, next);
        return true;
    }

    public static void consumeArmorSet(ServerPlayer player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            consume(player.m_6844_(slot), 1);
        }
    }

    public static void consumeOffhandShield(ServerPlayer player) {
        consume(player.m_21206_(), 1);
    }
}
