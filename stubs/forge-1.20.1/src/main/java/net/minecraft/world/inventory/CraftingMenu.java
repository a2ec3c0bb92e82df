// Stand-in for Minecraft 1.20.1: the crafting table menu (3x3 grid and result).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.f_39968_, containerId);
        player = inventory.f_35978_;
        m_38897_(new ResultSlot(craftSlots, resultSlots, 0, 124, 35));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        addInventorySlots(this, inventory, 84);
    }

    static void addInventorySlots(AbstractContainerMenu menu, Inventory inventory, int top) {
        for (int i = 0; i < 27; i++) menu.m_38897_(new Slot(inventory, i + 9, 8 + i % 9 * 18, top + i / 9 * 18));
        for (int i = 0; i < 9; i++) menu.m_38897_(new Slot(inventory, i, 8 + i * 18, top + 58));
    }

    static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, CraftingContainer grid, ResultContainer result) {
        if (level == null || level.f_46443_) return;
        ItemStack out = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level)
                .map(recipe -> recipe.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_);
        // Minecraft first checks setRecipeUsed for the limited-crafting rule and sends the slot to
        // the client; this stub sets the result directly.
        result.m_6836_(0, out);
        menu.m_38946_();
    }

    @Override
    public void m_6199_(Container container) {
        slotChangedCraftingGrid(this, player.m_9236_(), craftSlots, resultSlots);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMoveToInventory(player, index, 10, 37, 46);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true here; Minecraft checks that the crafting table block is still there and the
        // player is within range.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, craftSlots);
    }
}
