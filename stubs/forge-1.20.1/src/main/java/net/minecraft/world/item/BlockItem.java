// Stand-in for Minecraft 1.20.1: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    @Override
    protected String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        // Placement always uses the block's default state, whereas Minecraft asks the block for a
        // state that fits the placement context, such as its facing.
        BlockState state = block.m_49966_();
        if (!m_40610_(context, state) || !m_7429_(context, state)) return InteractionResult.FAIL;
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        if (level.m_8055_(pos).m_60713_(block)) m_40582_(level, player, pos, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    protected boolean m_40610_(BlockPlaceContext context, BlockState state) {
        // Only the build height is checked here; Minecraft also requires that the block can
        // survive at the spot and that no entity blocks it.
        return !context.m_43725_().m_151570_(context.m_8083_());
    }

    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag saved = stack.m_41737_("BlockEntityTag");
        BlockEntity blockEntity = level.m_7702_(pos);
        if (level.f_46443_ || saved == null || blockEntity == null) return false;
        CompoundTag merged = blockEntity.m_187482_();
        merged.m_128391_(saved);
        blockEntity.m_142466_(merged);
        blockEntity.m_6596_();
        return true;
    }

    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        if (data.m_128456_()) {
            stack.m_41784_().m_128473_("BlockEntityTag");
            return;
        }
        CompoundTag copy = data.m_6426_();
        copy.m_128359_("id", String.valueOf(BuiltInRegistries.f_257049_.m_7981_(type)));
        stack.m_41784_().m_128365_("BlockEntityTag", copy);
    }
}
