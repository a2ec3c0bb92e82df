// Stand-in for Minecraft 1.20.1: the vanilla blocks the mod names (registered at class init).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50752_ = register("bedrock",
            new Block(Properties.m_284310_().m_60913_(-1.0F, 3_600_000F).m_222994_().m_278166_(PushReaction.BLOCK)));
    /**
     * Water and lava are plain Block instances here, not Minecraft's LiquidBlock, so they hold no
     * fluid and never flow.
     */
    public static final Block f_49990_ = register("water",
            new Block(Properties.m_284310_().liquid().replaceable().m_60913_(100.0F, 100.0F).m_222994_()));
    public static final Block LAVA = register("lava",
            new Block(Properties.m_284310_().liquid().replaceable().m_60913_(100.0F, 100.0F).m_222994_()));
    public static final Block f_50721_ = register("netherite_block", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(Properties.m_284310_().m_60913_(2.5F, 2.5F), MenuType.f_39968_, "container.crafting"));
    public static final Block SMITHING_TABLE = register("smithing_table", new CraftingTableBlock(Properties.m_284310_().m_60913_(2.5F, 2.5F), MenuType.f_39977_, "container.upgrade"));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.m_284310_().m_60913_(2.5F, 2.5F)));

    private static Block register(String name, Block block) {
        return Registry.m_122961_(BuiltInRegistries.f_256975_, new ResourceLocation(name), block);
    }
}
