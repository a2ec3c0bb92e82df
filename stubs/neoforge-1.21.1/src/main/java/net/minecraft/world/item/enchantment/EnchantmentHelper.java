// Stand-in for Minecraft 1.21.1: reads enchantment levels from stacks and equipment.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
	/**
	 * Both level lookups here read the enchantments component directly. NeoForge sends
	 * getItemEnchantmentLevel through the stack, so items can change the level.
	 */
	public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
		return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
	}

	public static int getTagEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
		return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
	}

	public static void runIterationOnItem(ItemStack stack, EnchantmentVisitor visitor) {
		for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
			visitor.accept(entry.getKey(), entry.getIntValue());
		}
	}

	public static void runIterationOnItem(ItemStack stack, EquipmentSlot slot, LivingEntity entity, EnchantmentInSlotVisitor visitor) {
		if (stack.isEmpty()) return;
		EnchantedItemInUse inUse = new EnchantedItemInUse(stack, slot, entity);
		for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
			if (entry.getKey().value().matchingSlot(slot)) visitor.accept(entry.getKey(), entry.getIntValue(), inUse);
		}
	}

	public interface EnchantmentVisitor {
		void accept(Holder<Enchantment> enchantment, int level);
	}

	public interface EnchantmentInSlotVisitor {
		void accept(Holder<Enchantment> enchantment, int level, EnchantedItemInUse item);
	}
}
