/*
 * Each client tick while attack is held on a block, sends the server a DigRequest with the block's
 * packed position and face, and draws a crack overlay timed to the server's report count. It acts
 * only when the enabled flag, set through setEnabled, is on or a forged tool is in the main hand.
 * Any failed condition clears the overlay and the hold counter. overlayPos and ticksHeld are
 * shared by the tick handler and clearOverlay, and are reset on logout.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** 连续挖掘的客户端部分：按住左键时每 tick 上报对准的方块，并驱动裂纹动画。 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeDigClient {
    private static final int DIG_TICKS = GodModeDigLogic.DIG_REPORT_TICKS;

    /**
     * Client mirror of the dig permission, changed only through setEnabled and reset on logout.
     */
    private static boolean enabled;

    /**
     * Block that currently shows the crack overlay, or null when none. The overlay is keyed by the
     * local player's entity id.
     */
    private static BlockPos overlayPos;
    private static int ticksHeld;

    private GodModeDigClient() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 客户端判定主手是否持有神锻工具。
     * 用于在客户端屏蔽原版左键挖掘；是否真的破坏由服务端校验。
     */
    public static boolean hasForgedTool() {
        var mc = Minecraft.getInstance();
        return mc.player != null && GodModeForged.isTool(mc.player.getMainHandItem());
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            clearOverlay();
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        boolean forgedTool = mc.player != null && GodModeForged.isTool(mc.player.getMainHandItem());
        if ((!enabled && !forgedTool) || mc.level == null || mc.player == null || mc.getConnection() == null
                || mc.screen != null || mc.player.isSpectator() || !mc.options.keyAttack.isDown()) {
            clearOverlay();
            return;
        }
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.isInside()) {
            clearOverlay();
            return;
        }
        BlockPos pos = hit.getBlockPos();

        // Aiming at a different block removes the old overlay first and restarts the count.
        if (!pos.equals(overlayPos)) {
            clearOverlay();
            overlayPos = pos;
            ticksHeld = 0;
        }
        // Cycles through 1..DIG_TICKS. With DIG_TICKS at 4 the sequence is 1,2,3,4,1,..., so the
        // cracks restart after every fourth report.
        ticksHeld = ticksHeld >= DIG_TICKS ? 1 : ticksHeld + 1;

        // Sent on every tick that passes the checks above; the face is encoded as its Direction
        // ordinal.
        mc.getConnection().send(new GodModeDigNetwork.DigRequest(pos.asLong(), hit.getDirection().ordinal()));
        // 裂纹进度随按住的 tick 数推进，与服务端每 4 次上报破坏一次的节奏一致。
        mc.level.destroyBlockProgress(mc.player.getId(), pos, ticksHeld * 10 / DIG_TICKS);
    }

    private static void clearOverlay() {
        // With no overlay there is nothing to remove, but the counter is still reset.
        if (overlayPos == null) {
            ticksHeld = 0;
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.player != null) {
            // Progress -1 removes the crack overlay shown for this player's entity id.
            mc.level.destroyBlockProgress(mc.player.getId(), overlayPos, -1);
        }
        overlayPos = null;
        ticksHeld = 0;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops the mirror and hold state, so digging stays off after the next login until the
        // server sends its state.
        enabled = false;
        overlayPos = null;
        ticksHeld = 0;
    }
}
