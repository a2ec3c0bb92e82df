// Stand-in for Minecraft 1.20.1: the crafting table (and, with the smithing menu, the smithing table); use opens its menu and screen.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class CraftingTableBlock extends Block {
    private final MenuType<?> menu;
    private final Component title;

    public CraftingTableBlock(Properties properties, MenuType<?> menu, String title) {
        super(properties);
        this.menu = menu;
        this.title = Component.m_237115_(title);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Minecraft's crafting table binds its menu to this level and position; here the menu is
        // built from only the container id and inventory.
        if (player instanceof ServerPlayer sp) NetworkHooks.openScreen(sp, new SimpleMenuProvider((id, inventory, p) -> menu.m_39985_(id, inventory), title), pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
