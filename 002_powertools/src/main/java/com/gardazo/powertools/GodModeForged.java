package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Checks and consumption for dust-forged items: stacks carrying a positive
 * {@link GodModeEnchantBonus#DUST_ENCHANT_BONUS}.
 */
public final class GodModeForged {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private GodModeForged() {}

    /** Whether a stack is non-empty and carries a positive dust bonus. */
    public static boolean isForged(ItemStack stack) {
        // The empty check comes first, so an empty stack never counts as forged.
        return !stack.isEmpty() && GodModeEnchantBonus.get(stack) > 0;
    }

    /** Whether a block entity's components carry a positive dust bonus. */
    public static boolean isForged(BlockEntity blockEntity) {
        if (blockEntity == null) return false;
        Integer bonus = blockEntity.components().get(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get());
        return bonus != null && bonus > 0;
    }

    public static boolean isArmor(ItemStack stack) {
        // Either tag is enough.
        return isForged(stack) && (stack.is(ItemTags.EQUIPPABLE_ENCHANTABLE) || stack.is(ItemTags.ARMOR_ENCHANTABLE));
    }

    public static boolean isWeapon(ItemStack stack) {
        return isForged(stack) && (
            stack.is(ItemTags.WEAPON_ENCHANTABLE)
                || stack.is(ItemTags.BOW_ENCHANTABLE)
                || stack.is(ItemTags.CROSSBOW_ENCHANTABLE)
                || stack.is(ItemTags.TRIDENT_ENCHANTABLE)
                || stack.is(ItemTags.MACE_ENCHANTABLE)
        );
    }

    /** A forged item in the mining-enchantable tag. */
    public static boolean isTool(ItemStack stack) {
        return isForged(stack) && stack.is(ItemTags.MINING_ENCHANTABLE);
    }

    /** Whether all four armor slots hold forged armor. */
    public static boolean hasForgedArmorSet(ServerPlayer player) {
        // A missing player or inventory counts as no set.
        if (player == null || player.getInventory() == null) return false;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (!isArmor(player.getItemBySlot(slot))) return false;
        }
        return true;
    }

    public static boolean isShield(ItemStack stack) {
        return isForged(stack) && (stack.is(Items.SHIELD) || stack.getItem() instanceof ShieldItem);
    }

    /** A forged shield in the offhand. */
    public static boolean hasOffhandForgedShield(ServerPlayer player) {
        return player != null && player.getInventory() != null && isShield(player.getOffhandItem());
    }

    /**
     * Whether flight may start: all four armor pieces forged, each with a bonus of at least 10, and the summed
     * bonus above 40.
     */
    public static boolean canStartFlight(ServerPlayer player) {
        if (player == null || player.getInventory() == null) return false;
        int total = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            int bonus = GodModeEnchantBonus.get(stack);
            // Every piece needs at least 10 and the total must exceed 40. So 10+10+10+10 = 40
            // fails, while 10+10+10+11 = 41 passes.
            if (!isArmor(stack) || bonus < 10) return false;
            total += bonus;
        }
        return total > 40;
    }

    /** The flight start cost: 10 bonus from every armor piece. */
    public static void consumeFlightStartup(ServerPlayer player) {
        // A piece at exactly 10 drops to 0 and loses its component, so afterwards the set no
        // longer counts as forged.
        for (EquipmentSlot slot : ARMOR_SLOTS) consume(player.getItemBySlot(slot), 10);
    }

    /** The held forged weapon, main hand first, then offhand; empty when neither holds one. */
    public static ItemStack heldForgedWeapon(ServerPlayer player) {
        // The offhand is checked only when the main hand holds no forged weapon.
        if (isWeapon(player.getMainHandItem())) return player.getMainHandItem();
        if (isWeapon(player.getOffhandItem())) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    /** The held forged mining tool, main hand first, then offhand; empty when neither holds one. */
    public static ItemStack heldForgedTool(ServerPlayer player) {
        if (isTool(player.getMainHandItem())) return player.getMainHandItem();
        if (isTool(player.getOffhandItem())) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    /**
     * Lowers a stack's bonus by {@code amount}, removing the component once nothing is left; always returns
     * true.
     */
    public static boolean consume(ItemStack stack, int amount) {
        // A result of 0 or below removes the component instead of storing it. For example, a bonus
        // of 3 minus 10 leaves no component.
        int remaining = GodModeEnchantBonus.get(stack) - amount;
        if (remaining <= 0) stack.remove(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get());
        else stack.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), remaining);
        return true;
    }

    /** One bonus from every armor piece. */
    public static void consumeArmorSet(ServerPlayer player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) consume(player.getItemBySlot(slot), 1);
    }

    /** One bonus from the offhand item. */
    public static void consumeOffhandShield(ServerPlayer player) {
        consume(player.getOffhandItem(), 1);
    }
}
