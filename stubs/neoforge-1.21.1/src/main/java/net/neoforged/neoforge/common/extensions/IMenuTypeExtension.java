// Stand-in for NeoForge 21.1: the menu-type extension that opens menus with extra data.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.*;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
	static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
		// Empty feature flags here; NeoForge passes the default flag set.
		return new MenuType<>(factory, FeatureFlagSet.of());
	}

	T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData);
}
