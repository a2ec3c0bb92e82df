// Stand-in for NeoForge 21.1: hooks the game calls into Forge.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CommonHooks {
	/**
	 * No toss event is posted here, so no listener can cancel the drop.
	 */
	public static ItemEntity onPlayerTossEvent(Player player, ItemStack item, boolean includeName) {
		ItemEntity entity = player.drop(item, false, includeName);
		if (entity != null && !player.level().isClientSide) {
			player.level().addFreshEntity(entity);
		}
		return entity;
	}
}
