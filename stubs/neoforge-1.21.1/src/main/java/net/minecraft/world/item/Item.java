// Stand-in for Minecraft 1.21.1: an item type.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;

/**
 * An item type with a stack size and optional food: use starts eating, and finishUsingItem feeds a
 * player and shrinks the stack.
 */
public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	private final int maxStackSize;
	private final FoodProperties food;
	private String descriptionId;
	final Set<TagKey<Item>> tags = new HashSet<>();

	public Item(Properties properties) {
		maxStackSize = properties.maxStackSize;
		food = properties.food;
	}

	public static Item byBlock(Block block) {
		Item air = Items.AIR;
		return BY_BLOCK.getOrDefault(block, air);
	}

	@Override
	public Item asItem() {
		return this;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		return food == null ? 0 : food.fast() ? 16 : 32;
	}

	protected String getDescriptionId() {
		if (descriptionId == null) {
			ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
			descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
		}
		return descriptionId;
	}

	public Component getName(ItemStack stack) {
		return Component.translatable(getDescriptionId());
	}

	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
	}

	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (food != null && player.canEat(food.canAlwaysEat())) {
			player.startUsingItem(hand);
			return InteractionResultHolder.success(stack);
		}
		return InteractionResultHolder.fail(stack);
	}

	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
		if (food == null) return stack;
		if (entity instanceof Player player) {
			player.getFoodData().eat(food.nutrition(), food.saturation());
			if (!player.getAbilities().instabuild) stack.shrink(1);
		} else {
			stack.shrink(1);
		}
		return stack;
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
		return id == null ? getClass().getSimpleName() : id.getPath();
	}

	public interface TooltipContext {
		TooltipContext EMPTY = of(null);

		Level level();

		static TooltipContext of(Level level) {
			return () -> level;
		}
	}

	public static class Properties {
		int maxStackSize = 64;
		FoodProperties food;

		public Properties stacksTo(int size) {
			maxStackSize = size;
			return this;
		}

		/**
		 * The durability value is ignored and only the stack size drops to 1, whereas vanilla also
		 * records the maximum damage.
		 */
		public Properties durability(int durability) {
			maxStackSize = 1;
			return this;
		}

		/**
		 * Rarity is ignored here, whereas vanilla stores it on the item.
		 */
		public Properties rarity(Rarity rarity) {
			return this;
		}

		public Properties food(FoodProperties food) {
			this.food = food;
			return this;
		}
	}
}
