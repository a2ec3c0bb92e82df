/*
 * Places the altar with its core CORE_HEIGHT above a center four blocks ahead of the clicked
 * block, in the player's horizontal facing. place checks 729 offsets around that center and fails
 * outright on any position outside the build height, outside the world border, in an unloaded
 * chunk or one the player may not use. Obstructed positions need a second placement at the same
 * center, which is tracked per player. On the server, placeBlock clears other blocks without drops
 * and lays bedrock under the first 81 offsets before the normal placement.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class AnnihilationAltarItem extends BlockItem {
    /**
     * Keyed by player UUID, with the client and server tracked separately. An entry is removed on
     * confirmation or on any unobstructed placement.
     */
    private static final Map<UUID, BlockPos> PENDING_SERVER = new HashMap<>(), PENDING_CLIENT = new HashMap<>();

    public AnnihilationAltarItem(Block block, Properties properties) { super(block, properties); }

    @Override public InteractionResult place(BlockPlaceContext context) {
        var level = context.getLevel();
        var player = context.getPlayer();
        if (player == null || !player.mayBuild()) return InteractionResult.FAIL;
        // Example: clicking (0,64,0) while facing north gives the center (0,64,-4).
        var center = context.getClickedPos().relative(context.getHorizontalDirection(), 4);
        // The altar goes at the center itself, even where a block stands there to be cleared.
        context = new BlockPlaceContext(BlockPlaceContext.at(context, center.above(AltarGeometry.CORE_HEIGHT), context.getClickedFace())) {{ replaceClicked = true; }};
        var obstructed = new HashSet<BlockPos>();
        for (int i = 0; i < 729; i++) {
            var pos = center.offset(AnnihilationAltarBlock.offset(i));
            if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos) || !level.hasChunkAt(pos)
                    || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
                message(context, "altar.novoldpowertools.space");
                return InteractionResult.FAIL;
            }
            // A position counts as obstructed if it holds a non-replaceable block, any fluid or a
            // block entity.
            if (!level.getBlockState(pos).canBeReplaced() || !level.getFluidState(pos).isEmpty() || level.getBlockEntity(pos) != null)
                obstructed.add(pos.immutable());
        }
        // An obstructed spot needs a second placement at the same center to confirm clearing it
        if (!obstructed.isEmpty()) {
            var pending = level.isClientSide ? PENDING_CLIENT : PENDING_SERVER;
            var uuid = player.getUUID();
            var previous = pending.get(uuid);
            // A first attempt, or one at a different center, records the center and fails; a
            // repeat at the same center continues.
            if (previous == null || !previous.equals(center.immutable())) {
                pending.put(uuid, center.immutable());
                message(context, "altar.novoldpowertools.obstructed");
                return InteractionResult.FAIL;
            }
            pending.remove(uuid);
        } else (level.isClientSide ? PENDING_CLIENT : PENDING_SERVER).remove(player.getUUID());
        return super.place(context);
    }

    /**
     * The checks in place stand in for the usual placement check.
     */
    @Override protected boolean canPlace(BlockPlaceContext context, BlockState state) { return true; }

    @Override protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        var level = context.getLevel();
        // Recovers the center from the core position.
        var center = context.getClickedPos().below(AltarGeometry.CORE_HEIGHT);
        if (!level.isClientSide)
            for (int i = 0; i < 729; i++) {
                var pos = center.offset(AnnihilationAltarBlock.offset(i));
                var existing = level.getBlockState(pos);
                // Altar blocks are kept; other blocks are removed with drops suppressed.
                if (!existing.isAir() && !(existing.getBlock() instanceof AnnihilationAltarBlock))
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                // The first 81 offsets also get bedrock one block below, where the height allows.
                if (i < 81) {
                    var below = pos.below();
                    if (!level.isOutsideBuildHeight(below)) level.setBlock(below, Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
                }
            }
        // The client skips clearing and only places the block.
        if (!super.placeBlock(context, state)) return false;
        return true;
    }

    private static void message(BlockPlaceContext context, String key) {
        // Only the server sends messages.
        if (!context.getLevel().isClientSide && context.getPlayer() != null)
            context.getPlayer().displayClientMessage(Component.translatable(key), true);
    }

    /**
     * Adds four translated lines after the default tooltip.
     */
    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        lines.add(Component.translatable("altar.novoldpowertools.size"));
        lines.add(Component.translatable("altar.novoldpowertools.activate"));
        lines.add(Component.translatable("altar.novoldpowertools.cancel_hint"));
        lines.add(Component.translatable("altar.novoldpowertools.warning"));
    }
}
