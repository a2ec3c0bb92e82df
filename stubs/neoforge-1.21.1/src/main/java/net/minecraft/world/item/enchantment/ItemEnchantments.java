// Stand-in for Minecraft 1.21.1: the enchantments on an item stack and their levels.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.*;
import net.minecraft.core.Holder;

/**
 * Stores enchantment levels in insertion order. Unlike Minecraft's class, it has no tooltip flag,
 * so equality and hash depend only on the levels.
 */
public final class ItemEnchantments {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
	private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

	private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
		this.enchantments = enchantments;
	}

	public int getLevel(Holder<Enchantment> enchantment) {
		return enchantments.getInt(enchantment);
	}

	public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
		var map = enchantments.clone();
		map.put(enchantment, level);
		return new ItemEnchantments(map);
	}

	public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
		return enchantments.object2IntEntrySet();
	}

	public boolean isEmpty() {
		return enchantments.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemEnchantments e && e.enchantments.equals(enchantments);
	}

	@Override
	public int hashCode() {
		return enchantments.hashCode();
	}
}
