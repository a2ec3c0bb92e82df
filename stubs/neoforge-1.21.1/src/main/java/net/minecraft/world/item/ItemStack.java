// Stand-in for Minecraft 1.21.1: a stack of items with its count and data components.
package net.minecraft.world.item;

import java.util.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.ItemLike;

/**
 * A stack of an item with a count and a component map; a null or air item, or a count of zero or
 * less, reads as empty.
 */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((ItemLike) null);
	private final Item item;
	private int count;
	private DataComponentMap components = new DataComponentMap();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag saved) {
		Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(saved.getString("id")));
		if (item == null) return EMPTY;
		ItemStack stack = new ItemStack(item, saved.getInt("count"));
		CompoundTag components = saved.getCompound("components");
		for (String key : components.getAllKeys()) {
			DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(key));
			if (type != null && type.codec() != null) read(stack, type, components.getString(key));
		}
		CompoundTag enchantments = saved.getCompound("enchantments");
		for (String name : enchantments.getAllKeys()) stack.enchant(Enchantments.ALL.get(name), enchantments.getInt(name));
		if (saved.contains("block_entity_data")) stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(saved.getCompound("block_entity_data")));
		return stack;
	}

	private static <T> void read(ItemStack stack, DataComponentType<T> type, String json) {
		type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result().ifPresent(value -> stack.set(type, value));
	}

	/**
	 * Writes its own layout, not the vanilla codec form: components as JSON text keyed by type id,
	 * enchantments by name, and block-entity data as NBT. Only parseOptional reads this back.
	 */
	public CompoundTag save(HolderLookup.Provider registries) {
		CompoundTag out = new CompoundTag();
		out.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
		out.putInt("count", count);
		CompoundTag saved = new CompoundTag();
		components.asMap().forEach((type, value) -> write(saved, type, value));
		if (!saved.isEmpty()) out.put("components", saved);
		// The vanilla components that have no codec here are kept as NBT, as the game saves them.
		CompoundTag enchantments = new CompoundTag();
		for (var entry : getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet())
			Enchantments.ALL.forEach((name, holder) -> { if (holder == entry.getKey()) enchantments.putInt(name, entry.getIntValue()); });
		if (!enchantments.isEmpty()) out.put("enchantments", enchantments);
		CustomData data = get(DataComponents.BLOCK_ENTITY_DATA);
		if (data != null) out.put("block_entity_data", data.copyTag());
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T> void write(CompoundTag out, DataComponentType<T> type, Object value) {
		if (type.codec() != null) {
			type.codec().encodeStart(JsonOps.INSTANCE, (T) value).result()
					.ifPresent(json -> out.putString(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)), json.toString()));
		}
	}

	public boolean isEmpty() {
		return item == null || item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public boolean is(TagKey<Item> tag) {
		return getItem().tags.contains(tag);
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public int getMaxStackSize() {
		return getItem().getMaxStackSize();
	}

	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack out = copyWithCount(taken);
		shrink(taken);
		return out;
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components = components.copy();
		return copy;
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.getItem() == b.getItem() && Objects.equals(a.isEmpty() ? null : a.components, b.isEmpty() ? null : b.components);
	}

	public DataComponentMap getComponents() {
		return components;
	}

	public <T> T get(DataComponentType<? extends T> type) {
		return components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		T value = components.get(type);
		return value == null ? fallback : value;
	}

	public <T> T set(DataComponentType<? super T> type, T value) {
		return components.set(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(DataComponentType<? extends T> type) {
		return (T) components.asMap().remove(type);
	}

	/**
	 * Always the item's name, whereas vanilla shows a custom name component first when one is set.
	 */
	public Component getHoverName() {
		return getItem().getName(this);
	}

	/**
	 * Only the name, the item's own text and enchantment lines; vanilla adds further lines.
	 */
	public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
		List<Component> lines = new ArrayList<>(List.of(getHoverName()));
		getItem().appendHoverText(this, context, lines, flag);
		for (var entry : getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet())
			lines.add(Component.empty().append(entry.getKey().value().description()).append(Component.literal(" " + EnchantmentHelper.getTagEnchantmentLevel(entry.getKey(), this))));
		return lines;
	}

	public void enchant(Holder<Enchantment> enchantment, int level) {
		set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).with(enchantment, level));
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
