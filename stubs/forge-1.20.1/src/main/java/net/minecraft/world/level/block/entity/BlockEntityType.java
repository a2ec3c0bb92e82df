// Stand-in for Minecraft 1.20.1: a block entity type (factory plus the blocks it belongs to).
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = Registry.m_122961_(BuiltInRegistries.f_257049_, new ResourceLocation("chest"),
            new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST), null));
    private final Set<Block> validBlocks;

    /**
     * The factory and data type are dropped here, so this type cannot create block entities as
     * Minecraft's does.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
        this.validBlocks = validBlocks;
    }

    public boolean m_155262_(BlockState state) { return validBlocks.contains(state.m_60734_()); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }
}
