// Stand-in for Minecraft 1.21.1: the smithing table menu (template, base, addition and result); taking the result uses up one of each input.
package net.minecraft.world.inventory;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;

/**
 * Smithing menu whose three inputs accept only stacks that some loaded smithing recipe allows, and
 * whose result comes from the first matching recipe.
 */
public class SmithingMenu extends ItemCombinerMenu {
	private final Level level;

	public SmithingMenu(int containerId, Inventory inventory) {
		this(containerId, inventory, ContainerLevelAccess.NULL);
	}

	public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
		super(MenuType.SMITHING, containerId, inventory, access);
		level = inventory.player.level();
		addSlot(input(0, 8, SmithingRecipe::isTemplateIngredient));
		addSlot(input(1, 26, SmithingRecipe::isBaseIngredient));
		addSlot(input(2, 44, SmithingRecipe::isAdditionIngredient));
		addSlot(new Slot(resultSlots, 0, 98, 48) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}

			@Override
			public void onTake(Player player, ItemStack taken) {
				SmithingMenu.this.onTake(player, taken);
			}
		});
		CraftingMenu.addInventorySlots(this, inventory, 84);
	}

	private Slot input(int index, int x, BiPredicate<SmithingRecipe, ItemStack> accepts) {
		return new Slot(inputSlots, index, x, 48) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return level.getRecipeManager().getAllRecipesFor(RecipeType.SMITHING).stream().anyMatch(recipe -> accepts.test(recipe, stack));
			}
		};
	}

	private SmithingRecipeInput createRecipeInput() {
		return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
	}

	@Override
	public void createResult() {
		if (level.isClientSide) return;
		SmithingRecipeInput input = createRecipeInput();
		resultSlots.setItem(0, level.getRecipeManager().getRecipeFor(RecipeType.SMITHING, input, level)
				.map(recipe -> recipe.assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
	}

	/**
	 * Only removes one item from each filled input, whereas vanilla also awards the used recipe
	 * and plays the smithing sound.
	 */
	@Override
	protected void onTake(Player player, ItemStack stack) {
		for (int i = 0; i < 3; i++) {
			if (!inputSlots.getItem(i).isEmpty()) inputSlots.removeItem(i, 1);
		}
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return quickMoveToInventory(player, index, 4, 31, 40);
	}
}
