// Stand-in for Minecraft 1.20.1: one state of a block (interned by its StateDefinition).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final StateDefinition<Block, BlockState> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block owner, StateDefinition<Block, BlockState> definition, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.definition = definition;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() { return owner; }

    public boolean m_60713_(Block block) { return owner == block; }

    public boolean m_60795_() { return owner.f_60439_.air; }

    public boolean m_247087_() { return owner.f_60439_.replaceable; }

    public FluidState m_60819_() { return owner.f_60439_.liquid ? FluidState.SOURCE : FluidState.EMPTY; }

    public boolean m_155947_() { return owner instanceof EntityBlock; }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.m_6908_().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public void m_60686_(Level level, BlockPos pos, Player player) { owner.m_6256_(this, level, pos, player); }

    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5939_(this, level, pos, context);
    }

    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.f_60439_.destroyTime; }

    public int m_60791_() { return owner.f_60439_.lightEmission.applyAsInt(this); }

    /**
     * Forge passes target and player on to the block's own overload; this stub ignores both and
     * calls the three-argument form.
     */
    public ItemStack getCloneItemStack(HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return owner.m_7397_(level, pos, this);
    }

    /**
     * Minecraft joins properties with commas inside square brackets; this stub prints
     * Map.toString, in braces with comma-and-space.
     */
    @Override public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
