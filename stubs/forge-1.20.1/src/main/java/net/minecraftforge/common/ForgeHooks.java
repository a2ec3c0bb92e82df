// Stand-in for Forge 47: hooks the game calls into Forge.
package net.minecraftforge.common;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ForgeHooks {
    public static ItemEntity onPlayerTossEvent(Player player, ItemStack item, boolean includeName) {
        // Posts no ItemTossEvent, so no listener can cancel the toss, unlike Forge.
        ItemEntity entity = player.m_7197_(item, false, includeName);
        if (entity != null && !player.m_9236_().f_46443_) {
            player.m_9236_().m_7967_(entity);
        }
        return entity;
    }
}
