/*
 * Handles the server side of the dig power and cancels normal left-click breaking while dig
 * applies. The client cancels when its dig flag is on or a forged tool is held, while the server
 * checks only the stored npt:dig flag. handleDigRequest receives the client's per-tick reports and
 * checks power, player state, build permission and reach. It counts back-to-back reports on one
 * block in a per-player Hold, and after DIG_REPORT_TICKS reports it breaks the block, carrying
 * block entity data onto the drop. Holds are dropped on logout and respawn, and the dig flag is
 * pushed to the client on login and respawn.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class GodModeDigLogic {
    // Reports of a held left click on the same block needed before it is broken.
    public static final int DIG_REPORT_TICKS = 4;
    // Longest gap between reports that still counts as the same hold.
    private static final long MAX_GAP_NANOS = 120_000_000L;

    /**
     * Holds one entry per player UUID, created on first report. Entries are removed on logout, on
     * respawn, and when a report arrives from a player with neither power.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private GodModeDigLogic() {
    }

    private static final class Hold {
        BlockPos pos;
        long lastNano;
        int reports;
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        boolean digOn;
        // On the client the decision uses the client's own copies of the flag and held tool. The
        // server reads only the stored npt:dig flag.
        if (player.m_9236_().f_46443_) {
            digOn = GodModeDigClient.isEnabled() || GodModeDigClient.hasForgedTool();
        } else {
            digOn = player instanceof ServerPlayer serverPlayer && PlayerStateStore.getBool(serverPlayer, "npt:dig");
        }
        if (!digOn) {
            return;
        }
        // Dig breaks blocks itself, so vanilla left-click breaking is suppressed.
        event.setCanceled(true);
        event.setUseItem(Event.Result.DENY);
        event.setUseBlock(Event.Result.DENY);
    }

    /** Server: a dig/forged hold reported a held leftclick on this block. */
    public static void handleDigRequest(ServerPlayer player, BlockPos pos, Direction direction) {
        boolean commandDig = PlayerStateStore.getBool(player, "npt:dig");
        // Either the stored dig flag or a non-empty forged tool in hand is enough. Having neither
        // also discards any partial hold.
        boolean forgedTool = !GodModeForged.heldForgedTool(player).m_41619_();
        if (!commandDig && !forgedTool) {
            HOLDS.remove(player.m_20148_());
            return;
        }
        // These early returns leave the existing hold untouched, unlike the power check above.
        if (player.m_213877_() || player.m_21224_() || player.m_5833_()
                || !player.m_150110_().f_35938_) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (!level.m_7966_(player, pos)) {
            return;
        }
        // The allowed distance is reach plus one block, compared squared against the block centre:
        // 5.5² = 30.25 normally, or 7² = 49 when m_7500_ is true.
        double reach = player.m_7500_() ? 6.0 : 4.5;
        if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                > (reach + 1.0) * (reach + 1.0)) {
            return;
        }

        Hold hold = HOLDS.computeIfAbsent(player.m_20148_(), id -> new Hold());
        long now = System.nanoTime();
        // A report continues the hold only for the same block within 120 ms of the previous
        // report. A 150 ms pause or a different block restarts the count at 1.
        if (pos.equals(hold.pos) && now - hold.lastNano <= MAX_GAP_NANOS) {
            hold.reports++;
        } else {
            hold.pos = pos;
            hold.reports = 1;
        }
        // The timestamp is updated on both paths, so the gap is always measured from the last
        // report.
        hold.lastNano = now;

        // When the state at pos passes m_60795_, the hold resets and nothing is broken;
        // destroyWithNbtDrop uses the same test as its early exit.
        if (level.m_8055_(pos).m_60795_()) {
            hold.pos = null;
            hold.reports = 0;
            return;
        }
        // The hold is cleared before breaking, so the next report on any block starts a fresh
        // count.
        if (hold.reports >= DIG_REPORT_TICKS) {
            hold.pos = null;
            hold.reports = 0;
            destroyWithNbtDrop(player, level, pos, direction);
        }
    }

    /**
     * Breaks the block and drops its clone item carrying the block entity's data.
     * Without the dig power, one use of the held forged tool is consumed per break.
     */
    private static void destroyWithNbtDrop(ServerPlayer player, ServerLevel level,
                                           BlockPos pos, Direction direction) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return;
        }
        // The drop is built from a hit at the block centre on the reported face, while the block
        // is still in place.
        ItemStack drop = state.getCloneItemStack(
                new BlockHitResult(Vec3.m_82512_(pos),
                        direction, pos, false), level, pos, player);
        // The altar is dismantled as a whole structure and always goes through the
        // ownership check.
        if (state.m_60734_() instanceof AnnihilationAltarBlock) {
            if (!AnnihilationProtection.canPlayerBreakAltar(player)) {
                return;
            }
            AnnihilationAltarBlock.dismantle(level,
                    AnnihilationAltarBlock.master(pos, state), !player.m_7500_(), true);
            // The tool is charged only when the dig flag is off, meaning the break came from the
            // forged tool alone.
            if (!PlayerStateStore.getBool(player, "npt:dig")) {
                ItemStack altarTool = GodModeForged.heldForgedTool(player);
                if (!altarTool.m_41619_()) {
                    GodModeForged.consume(altarTool, 1);
                }
            }
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // Block entity data is written onto the drop only when the drop is a BlockItem, and the
        // tag is read before the block is removed.
        if (blockEntity != null && drop.m_41720_() instanceof BlockItem) {
            CompoundTag tag = blockEntity.m_187482_();
            BlockItem.m_186338_(drop, blockEntity.m_58903_(), tag);
        }

        // The drop is spawned and the tool charged only if removal succeeded, so a refused removal
        // costs no tool use.
        boolean removed = level.m_7740_(pos, false, player, 3);
        if (removed) {
            if (!drop.m_41619_()) {
                Block.m_49840_(level, pos, drop);
            }
            if (!PlayerStateStore.getBool(player, "npt:dig")) {
                ItemStack tool = GodModeForged.heldForgedTool(player);
                if (!tool.m_41619_()) {
                    GodModeForged.consume(tool, 1);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        pushStateTo(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn discards a partial hold and resends the flag to the respawned player.
        HOLDS.remove(event.getEntity().m_20148_());
        pushStateTo(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        HOLDS.remove(event.getEntity().m_20148_());
    }

    private static void pushStateTo(Player player) {
        // Only a ServerPlayer can be sent the flag; the same push runs on login and on respawn.
        if (player instanceof ServerPlayer serverPlayer) {
            GodModeDigNetwork.sendStateTo(serverPlayer, PlayerStateStore.getBool(player, "npt:dig"));
        }
    }
}
