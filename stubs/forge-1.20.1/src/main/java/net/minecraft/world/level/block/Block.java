// Stand-in for Minecraft 1.20.1: a block type with its states.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.build();
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) { defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    @Override public Item m_5456_() { return Item.m_41439_(this); }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    /**
     * The position, block entity, breaker and tool are ignored; drops come from the block's
     * m_49635_ rather than a loot table built from them as in Minecraft.
     */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        return state.m_60734_().m_49635_(state, new LootParams.Builder(level));
    }

    public static void m_49892_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker,
                                ItemStack tool) {
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : m_49869_(state, server, pos, blockEntity, breaker, tool)) m_49840_(level, pos, stack);
        }
    }

    /**
     * Unlike Minecraft, the doTileDrops game rule is not checked.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    @Override public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
