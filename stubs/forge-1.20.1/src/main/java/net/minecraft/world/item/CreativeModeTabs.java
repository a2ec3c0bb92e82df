// Stand-in for Minecraft 1.20.1: the vanilla creative tabs (registered at class init) and their rebuild.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    static {
        // Only these five tabs with a few items each are registered, far fewer tabs and items than
        // Minecraft has.
        register("building_blocks", "stone", "stone", "bedrock", "netherite_block");
        register("combat", "diamond_sword", "diamond_sword", "diamond_axe", "bow", "crossbow", "trident", "shield",
                "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots", "elytra");
        register("tools_and_utilities", "diamond_pickaxe", "diamond_shovel", "diamond_pickaxe", "diamond_axe", "diamond_hoe", "shears");
        register("food_and_drinks", "apple", "apple", "carved_pumpkin");
        register("ingredients", "diamond", "diamond", "nether_star");
    }

    private static void register(String name, String icon, String... items) {
        Registry.m_122961_(BuiltInRegistries.f_279662_, new ResourceLocation(name), CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup." + name))
                .m_257737_(() -> new ItemStack(item(icon)))
                .m_257501_((parameters, output) -> {
                    for (String id : items) output.m_246326_(item(id));
                })
                .m_257652_());
    }

    private static Item item(String id) {
        Item unused = Items.f_41852_;
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    public static boolean m_269226_(FeatureFlagSet features, boolean hasPermissions, RegistryAccess holders) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, holders);
        if (parameters.equals(cachedParameters)) return false;
        cachedParameters = parameters;
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) tab.m_269498_(parameters);
        return true;
    }
}
