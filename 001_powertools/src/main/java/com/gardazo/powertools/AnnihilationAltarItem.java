/*
 * Places the altar only after checking a footprint around a pedestal spot four steps from the
 * clicked position. Each of 729 offsets from AnnihilationAltarBlock.offset must pass the level and
 * player checks, and offsets whose state, fluid or block-entity test shows something there mark
 * the footprint as obstructed. An obstructed footprint fails once and records the pedestal for
 * that player, so a second use on the same pedestal goes through. Placement then runs on a context
 * raised by AltarGeometry.CORE_HEIGHT, and m_7429_ shifts back by the same height to clear the
 * footprint and lay support before the superclass finishes.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class AnnihilationAltarItem extends BlockItem {
    public AnnihilationAltarItem(Block block, Item.Properties properties) { super(block, properties); }

    /**
     * Pending confirmations keyed by player UUID, each holding the pedestal of that player's last
     * obstructed attempt; client and server each keep their own map. An entry is removed on a
     * confirmed or unobstructed placement and overwritten when the player tries a different
     * pedestal.
     */
    private static final Map<UUID, BlockPos> PENDING_SERVER = new HashMap<>();
    private static final Map<UUID, BlockPos> PENDING_CLIENT = new HashMap<>();

    @Override
    public InteractionResult m_40576_(final BlockPlaceContext ctx) {
        final Level level = ctx.m_43725_();
        final Player player = ctx.m_43723_();
        // A missing player, or one failing m_36326_, fails before any footprint scan.
        if (player == null || !player.m_36326_()) return InteractionResult.FAIL;
        // The pedestal is the clicked position moved 4 blocks along ctx.m_8125_(); every footprint
        // offset and the pending entry are relative to it.
        final BlockPos pedestal = ctx.m_8083_().m_5484_(ctx.m_8125_(), 4);
        final Set<BlockPos> obstructed = new HashSet<>();
        // The altar goes at the centre itself, even where a block stands there to be cleared.
        final BlockPlaceContext effective = new BlockPlaceContext(BlockPlaceContext.m_43644_(ctx, pedestal.m_6630_(AltarGeometry.CORE_HEIGHT), ctx.m_43719_())) {{ f_43628_ = true; }};
        // Any offset failing a level or player check stops the scan at once with the space
        // message; passing offsets are only collected, never rejected, when something occupies
        // them.
        for (int i = 0; i < 729; ++i) {
            final BlockPos at = pedestal.m_121955_(AnnihilationAltarBlock.offset(i));
            if (level.m_151570_(at) || !level.m_6857_().m_61937_(at)
                    || !level.m_46805_(at) || !level.m_7966_(player, at)
                    || !player.m_36204_(at, ctx.m_43719_(), ctx.m_43722_())) {
                message(ctx, "altar.novoldpowertools.space"); return InteractionResult.FAIL;
            }
            final BlockState state = level.m_8055_(at);
            if (!state.m_247087_() || !level.m_6425_(at).m_76178_() || level.m_7702_(at) != null)
                obstructed.add(at.m_7949_());
        }
        // An obstructed footprint needs a second use on the same spot to confirm.
        if (!obstructed.isEmpty()) {
            // Example: the first use on pedestal P stores P and fails with the obstructed message;
            // a second use on P finds the match, drops the entry and proceeds; a use on Q instead
            // overwrites the entry with Q and fails again.
            Map<UUID, BlockPos> pending = level.f_46443_ ? PENDING_CLIENT : PENDING_SERVER;
            BlockPos prior = pending.get(player.m_20148_());
            if (prior != null && prior.equals(pedestal.m_7949_())) pending.remove(player.m_20148_());
            else { pending.put(player.m_20148_(), pedestal.m_7949_()); message(ctx, "altar.novoldpowertools.obstructed"); return InteractionResult.FAIL; }
        } else (level.f_46443_ ? PENDING_CLIENT : PENDING_SERVER).remove(player.m_20148_());
        // Delegates with the raised context, so the superclass places the altar at pedestal plus
        // CORE_HEIGHT rather than against the clicked face.
        return super.m_40576_(effective);
    }

    // The whole footprint is already checked in m_40576_.
    protected boolean m_40610_(final BlockPlaceContext ctx, final BlockState state) { return true; }

    @Override
    protected boolean m_7429_(final BlockPlaceContext ctx, final BlockState state) {
        final Level level = ctx.m_43725_();
        // Recovers the pedestal by reversing the CORE_HEIGHT shift made in m_40576_.
        final BlockPos pedestal = ctx.m_8083_().m_6625_(AltarGeometry.CORE_HEIGHT);
        if (!level.f_46443_) {
            // Clears the footprint around the altar and lays bedrock under the first 81 positions.
            for (int i = 0; i < 729; ++i) {
                final BlockPos target = pedestal.m_121955_(AnnihilationAltarBlock.offset(i));
                final BlockState replaced = level.m_8055_(target);
                // Air and altar blocks are skipped; every other block is replaced with
                // Blocks.f_50016_'s default state.
                if (!replaced.m_60795_() && !(replaced.m_60734_() instanceof AnnihilationAltarBlock)) {
                    level.m_7731_(target, Blocks.f_50016_.m_49966_(), 35);
                }
                if (i < 81) {
                    final BlockPos support = target.m_7495_();
                    // Support positions failing m_151570_ are skipped instead of written.
                    if (level.m_151570_(support)) continue;
                    level.m_7731_(support, Blocks.f_50752_.m_49966_(), 3);
                }
            }
        }
        // Runs on both sides, after the server has cleared the footprint, so the altar state is
        // set into an already emptied area.
        return super.m_7429_(ctx, state);
    }

    private static void message(final BlockPlaceContext ctx, final String key) {
        // Messages go out only from the server side and only with a player, so the client pass of
        // a failed placement stays silent.
        if (!ctx.m_43725_().f_46443_ && ctx.m_43723_() != null)
            ctx.m_43723_().m_5661_(Component.m_237115_(key), true);
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final List<Component> tooltip, final TooltipFlag flag) {
        // Four translation keys are appended after whatever the superclass adds.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("altar.novoldpowertools.size"));
        tooltip.add(Component.m_237115_("altar.novoldpowertools.activate"));
        tooltip.add(Component.m_237115_("altar.novoldpowertools.cancel_hint"));
        tooltip.add(Component.m_237115_("altar.novoldpowertools.warning"));
    }
}
