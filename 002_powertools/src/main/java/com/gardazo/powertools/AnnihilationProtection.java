/*
 * Stops Annihilation Altar blocks from being broken, left-clicked or blown up unless the player
 * has dig mode on or holds a forged tool. Server-side checks go through canPlayerBreakAltar. The
 * client branch of the left-click handler instead uses GodModeDigClient's local state and plays a
 * throttled denial sound. LAST_DENY_TING holds, per player UUID, the last game time that sound
 * played. Explosions are filtered only while GodModeForgedTnt is not running its clear.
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
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = "novoldpowertools")
public final class AnnihilationProtection {
    /**
     * Written only by playDenyTing, once per sound actually played.
     */
    private static final Map<UUID, Long> LAST_DENY_TING = new HashMap<>();
    private static final long DENY_TING_COOLDOWN_TICKS = 4L;
    private AnnihilationProtection() {}

    /**
     * Only a ServerPlayer can qualify, and any other Player gets false, which is why the client
     * branch checks GodModeDigClient instead. Boolean.TRUE.equals treats a missing DIG value as
     * off.
     */
    public static boolean canPlayerBreakAltar(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return Boolean.TRUE.equals(
                    serverPlayer.getData(GardazoPowerTools.DIG.get()))
                    || !GodModeForged.heldForgedTool(serverPlayer).isEmpty();
        }
        return false;
    }

    /**
     * Highest priority cancels the break before handlers at lower priority act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getState().getBlock() instanceof AnnihilationAltarBlock
                && !canPlayerBreakAltar(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancels left-clicking the Annihilation Altar for players without dig mode
     * or a Forged Tool, on both client and server.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickAltar(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        Player player = event.getEntity();
        if (!(level.getBlockState(event.getPos()).getBlock() instanceof AnnihilationAltarBlock)) {
            return;
        }
        PlayerInteractEvent.LeftClickBlock.Action action = event.getAction();
        // Ending or aborting a dig is let through, so only attempts to start or continue hitting
        // are blocked.
        if (action == PlayerInteractEvent.LeftClickBlock.Action.STOP
                || action == PlayerInteractEvent.LeftClickBlock.Action.ABORT) {
            return;
        }

        if (level.isClientSide) {
            // The client checks its local dig state and held tool.
            if (GodModeDigClient.isEnabled() || GodModeDigClient.hasForgedTool()) {
                return;
            }
            event.setCanceled(true);
            // The sound plays only on START, so holding the button does not replay it every tick.
            if (action == PlayerInteractEvent.LeftClickBlock.Action.START) {
                playDenyTing(level, player.getUUID(), event.getPos());
            }
        } else {
            // The server repeats the check against its own player data, so the outcome does not
            // rest on the client's cancel alone.
            if (canPlayerBreakAltar(player)) {
                return;
            }
            event.setCanceled(true);
        }
    }

    /**
     * Plays the denial note at most once every DENY_TING_COOLDOWN_TICKS per player.
     */
    private static void playDenyTing(Level level, UUID id, BlockPos pos) {
        long now = level.getGameTime();
        Long last = LAST_DENY_TING.get(id);
        // With the 4-tick cooldown, a note at tick 100 blocks another until tick 104.
        if (last != null && now - last < DENY_TING_COOLDOWN_TICKS) {
            return;
        }
        LAST_DENY_TING.put(id, now);
        Vec3 center = Vec3.atCenterOf(pos);
        // playLocalSound is heard only by this client, at volume 0.8 and pitch 1.4 with no
        // distance delay.
        level.playLocalSound(center.x, center.y, center.z,
                SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), SoundSource.BLOCKS, 0.8f, 1.4f, false);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // During a forged-TNT clear the altar gets no protection and can be destroyed like any
        // other block.
        if (event.getLevel() instanceof ServerLevel level
                && GodModeForgedTnt.isExecutingClear(level)) {
            return;
        }
        // Removing altar positions from the affected list leaves the rest of the explosion
        // unchanged while those blocks survive.
        event.getAffectedBlocks().removeIf(pos ->
                event.getLevel().getBlockState(pos).getBlock()
                        instanceof AnnihilationAltarBlock);
    }
}
