// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: a registered kind of menu and its factory.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IMenuTypeExtension<T> {
	public static final MenuType<CraftingMenu> CRAFTING = register("crafting", CraftingMenu::new);
	public static final MenuType<SmithingMenu> SMITHING = register("smithing", SmithingMenu::new);
	public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
	private final MenuSupplier<T> constructor;

	public MenuType(MenuSupplier<T> constructor, FeatureFlagSet features) {
		// The feature flags are dropped here, while Minecraft keeps them so that a menu type can
		// be disabled along with its features.
		this.constructor = constructor;
	}

	private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
		return Registry.register(BuiltInRegistries.MENU, ResourceLocation.parse(name), new MenuType<>(constructor, FeatureFlagSet.of()));
	}

	public T create(int containerId, Inventory inventory) {
		return constructor.create(containerId, inventory);
	}

	@Override
	public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
		return constructor instanceof IContainerFactory<T> factory
				? factory.create(containerId, inventory, extraData) : create(containerId, inventory);
	}

	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T create(int containerId, Inventory inventory);
	}
}
