// Stand-in for Minecraft 1.21.1: the vanilla blocks the mod names (registered at class init).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers the few vanilla blocks the mod names, with vanilla strengths. The push reaction given
 * to bedrock has no effect in this stub's Properties.
 */
public final class Blocks {
	public static final Block AIR = register("air", new Block(Properties.of().air()));
	public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
	public static final Block BEDROCK = register("bedrock",
			new Block(Properties.of().strength(-1.0F, 3_600_000F).noLootTable().pushReaction(PushReaction.BLOCK)));
	public static final Block WATER = register("water",
			new Block(Properties.of().liquid().replaceable().strength(100.0F, 100.0F).noLootTable()));
	public static final Block LAVA = register("lava",
			new Block(Properties.of().liquid().replaceable().strength(100.0F, 100.0F).noLootTable()));
	public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(Properties.of().strength(50.0F, 1200.0F)));
	public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(Properties.of().strength(2.5F, 2.5F)));
	public static final Block SMITHING_TABLE = register("smithing_table", new SmithingTableBlock(Properties.of().strength(2.5F, 2.5F)));
	public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F, 2.5F)));

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(name), block);
	}
}
