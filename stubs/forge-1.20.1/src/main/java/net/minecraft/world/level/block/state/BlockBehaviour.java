// Stand-in for Minecraft 1.20.1: the overridable behaviour of a block and its properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        f_60439_ = properties;
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.air || f_60439_.liquid ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return m_5940_(state, level, pos, CollisionContext.m_82749_());
    }

    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return m_5939_(state, level, pos, CollisionContext.m_82749_()).m_83281_();
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    /**
     * Gives one item of the block's own item unless noLootTable is set, where Minecraft rolls the
     * block's loot table instead.
     */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        Item item = m_5456_();
        if (f_60439_.noLootTable || item == null) return List.of();
        ItemStack stack = new ItemStack(item);
        return stack.m_41619_() ? List.of() : List.of(stack);
    }

    public abstract Item m_5456_();

    public float m_7325_() { return f_60439_.explosionResistance; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean noLootTable;
        boolean air;
        boolean replaceable;
        boolean liquid;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties m_284310_() { return new Properties(); }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_, p = new Properties();
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.hasCollision = from.hasCollision;
            p.noLootTable = from.noLootTable;
            p.air = from.air;
            p.replaceable = from.replaceable;
            p.liquid = from.liquid;
            p.lightEmission = from.lightEmission;
            return p;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        /**
         * Records nothing here, unlike Minecraft, where it marks the block as not occluding.
         */
        public Properties m_60955_() { return this; }

        public Properties m_222994_() { noLootTable = true; return this; }

        /**
         * The push reaction is ignored here; Minecraft stores it for pistons.
         */
        public Properties m_278166_(PushReaction reaction) { return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties air() { air = true; replaceable = true; hasCollision = false; noLootTable = true; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        public Properties liquid() { liquid = true; hasCollision = false; return this; }
    }
}
