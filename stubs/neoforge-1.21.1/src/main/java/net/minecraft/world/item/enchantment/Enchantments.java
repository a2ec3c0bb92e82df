// Stand-in for Minecraft 1.21.1: a few vanilla enchantments, built in (the game loads them as data).
package net.minecraft.world.item.enchantment;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

public class Enchantments {
	// By name, for the enchant command.
	public static final Map<String, Holder<Enchantment>> ALL = new HashMap<>();
	public static final Holder<Enchantment> SHARPNESS = of("sharpness"), FIRE_ASPECT = of("fire_aspect"), EFFICIENCY = of("efficiency");

	private static Holder<Enchantment> of(String name) {
		Enchantment enchantment = new Enchantment(Component.translatable("enchantment.minecraft." + name), Set.of(EquipmentSlot.MAINHAND));
		Holder<Enchantment> holder = () -> enchantment;
		ALL.put(name, holder);
		return holder;
	}
}
