/*
 * Guards altar blocks against removal, with every handler at HIGHEST priority: break events and
 * left clicks on an altar are cancelled unless the player may break it, and explosion detonations
 * drop altar positions from their affected block list. Left clicks are split by side: the client
 * decides from GodModeDigClient flags and plays a throttled deny sound, while the server and the
 * break handler use canPlayerBreakAltar.
 */
package com.gardazo.powertools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "novoldpowertools")
public final class AnnihilationProtection {
    private AnnihilationProtection() {
    }

    /**
     * Only a ServerPlayer can pass; any other player gets false. A set npt:dig flag in
     * PlayerStateStore allows breaking, and otherwise it is allowed when the stack from
     * GodModeForged.heldForgedTool has m_41619_ false.
     */
    public static boolean canPlayerBreakAltar(final Player player) {
        if (!(player instanceof ServerPlayer sp)) return false;
        if (PlayerStateStore.getBool(sp, "npt:dig")) return true;
        return !GodModeForged.heldForgedTool(sp).m_41619_();
    }

    // Cancels breaking an altar block unless the player may break it.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(final BlockEvent.BreakEvent event) {
        if (!(event.getState().m_60734_() instanceof AnnihilationAltarBlock)) return;
        if (!canPlayerBreakAltar(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickAltar(final PlayerInteractEvent.LeftClickBlock event) {
        final Level level = event.getLevel();
        final Player player = event.getEntity();
        // The block is read from the level at the clicked position, so clicks on other blocks
        // return before any action handling.
        if (!(level.m_8055_(event.getPos()).m_60734_() instanceof AnnihilationAltarBlock)) return;

        final PlayerInteractEvent.LeftClickBlock.Action action = event.getAction();
        // STOP and ABORT pass through untouched; only the remaining actions are checked.
        if (action == PlayerInteractEvent.LeftClickBlock.Action.STOP
                || action == PlayerInteractEvent.LeftClickBlock.Action.ABORT) return;

        // On the client the local GodModeDigClient flags decide, since canPlayerBreakAltar is
        // false for any non-server player.
        if (level.f_46443_) {
            if (GodModeDigClient.isEnabled() || GodModeDigClient.hasForgedTool()) return;
            event.setCanceled(true);
            // The sound plays only on START, and playDenyTing throttles it further per player.
            if (action == PlayerInteractEvent.LeftClickBlock.Action.START)
                playDenyTing(level, player.m_20148_(), event.getPos());
            return;
        }

        // The server applies the rule through canPlayerBreakAltar.
        if (canPlayerBreakAltar(player)) return;
        event.setCanceled(true);
    }

    /**
     * Game tick of each player's last deny sound, so the sound plays at most
     * once per cooldown.
     */
    private static final Map<UUID, Long> LAST_DENY_TING = new HashMap<>();
    private static final long DENY_TING_COOLDOWN_TICKS = 4L;

    private static void playDenyTing(final Level level, final UUID playerId, final BlockPos pos) {
        final long tick = level.m_46467_();
        final Long last = LAST_DENY_TING.get(playerId);
        // Example: after a sound at tick 100, clicks at ticks 101 to 103 stay silent; tick 104
        // plays again and stores 104.
        if (last != null && tick - last < DENY_TING_COOLDOWN_TICKS) return;
        LAST_DENY_TING.put(playerId, tick);
        final Vec3 center = Vec3.m_82512_(pos);
        // Played with no source player at the block's centre, volume 0.8 and pitch 1.4.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12167_.m_203334_(), SoundSource.BLOCKS,
                0.8F, 1.4F);
    }

    // Keeps altar blocks out of explosions, except while a forged TNT clear is executing.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionDetonate(final ExplosionEvent.Detonate event) {
        // Only a ServerLevel can be checked for a running forged TNT clear; for any other level
        // the filter always runs.
        if (event.getLevel() instanceof ServerLevel level
                && GodModeForgedTnt.isExecutingClear(level)) return;
        // Each affected position is checked against its current block, and altar positions are
        // dropped from the list before the explosion acts on it.
        event.getAffectedBlocks()
                .removeIf(pos -> event.getLevel().m_8055_(pos).m_60734_() instanceof AnnihilationAltarBlock);
    }
}
