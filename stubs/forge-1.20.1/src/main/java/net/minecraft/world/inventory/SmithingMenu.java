// Stand-in for Minecraft 1.20.1: the smithing table menu (template, base, addition and result).
package net.minecraft.world.inventory;

import java.util.List;
import java.util.function.BiPredicate;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class SmithingMenu extends ItemCombinerMenu {
    private final Level level;
    private final ResultContainer resultSlots = new ResultContainer();
    private final SimpleContainer inputSlots = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            m_6199_(this);
        }
    };

    public SmithingMenu(int containerId, Inventory inventory) {
        super(MenuType.f_39977_, containerId, inventory, null);
        level = inventory.f_35978_.m_9236_();
        m_38897_(input(0, 8, SmithingRecipe::m_266166_));
        m_38897_(input(1, 26, SmithingRecipe::m_266343_));
        m_38897_(input(2, 44, SmithingRecipe::m_266253_));
        m_38897_(resultSlot(resultSlots, 98, 48));
        CraftingMenu.addInventorySlots(this, inventory, 84);
    }

    private Slot input(int index, int x, BiPredicate<SmithingRecipe, ItemStack> accepts) {
        return new Slot(inputSlots, index, x, 48) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                List<SmithingRecipe> recipes = level.m_7465_().m_44013_(RecipeType.f_44113_);
                return recipes.stream().anyMatch(recipe -> accepts.test(recipe, stack));
            }
        };
    }

    @Override
    public void m_6640_() {
        resultSlots.m_6836_(0, level.m_7465_().m_44015_(RecipeType.f_44113_, inputSlots, level)
                .map(recipe -> recipe.m_5874_(inputSlots, level.m_9598_())).orElse(ItemStack.f_41583_));
    }

    @Override
    protected void m_142365_(Player player, ItemStack taken) {
        // Unlike Minecraft, this triggers no onCraftedBy, recipe award or smithing sound.
        for (int i = 0; i < inputSlots.m_6643_(); i++) {
            if (!inputSlots.m_8020_(i).m_41619_()) inputSlots.m_7407_(i, 1);
        }
    }

    @Override
    public void m_6199_(Container container) {
        if (container == inputSlots && !level.f_46443_) m_6640_();
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // This stub never moves items from the inventory into a matching input slot, which
        // Minecraft's smithing quick move does.
        return quickMoveToInventory(player, index, 4, 31, 40);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Minecraft checks for the smithing table block and distance.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, inputSlots);
    }
}
