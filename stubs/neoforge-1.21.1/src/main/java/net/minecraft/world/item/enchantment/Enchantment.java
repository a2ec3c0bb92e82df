// Stand-in for Minecraft 1.21.1: an enchantment, its name and the equipment slots where it works.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

public record Enchantment(Component description, Set<EquipmentSlot> slots) {
	public boolean matchingSlot(EquipmentSlot slot) {
		return slots.contains(slot);
	}
}
