/*
 * Drives the client side of the dig power. On each client tick where either the dig flag is on or
 * a forged tool is held, and the checks pass while aiming at a block, the client sends a dig
 * report to the server. It also draws a break-progress overlay that cycles in step with the
 * server's report count. Changing target or failing any check clears the overlay and restarts the
 * count, and logging out resets all the static state.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeDigClient {
    // Ticks in one overlay cycle; the server breaks the block after as many reports.
    private static final int DIG_TICKS = GodModeDigLogic.DIG_REPORT_TICKS;

    /**
     * enabled changes only through setEnabled and onLoggingOut.
     */
    private static boolean enabled;
    /**
     * overlayPos is the block currently showing progress, or null when nothing is drawn. ticksHeld
     * is the position within the current cycle.
     */
    private static BlockPos overlayPos;
    private static int ticksHeld;

    private GodModeDigClient() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean hasForgedTool() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && GodModeForged.isTool(mc.f_91074_.m_21205_());
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            clearOverlay();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A held forged tool digs even without the dig power.
        boolean forgedTool = mc.f_91074_ != null && GodModeForged.isTool(mc.f_91074_.m_21205_());
        // If any of these checks fails, the overlay is cleared and the count reset, so progress
        // restarts from the beginning rather than resuming.
        if ((!enabled && !forgedTool) || mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91403_() == null
                || mc.f_91080_ != null || mc.f_91074_.m_5833_()
                || !mc.f_91066_.f_92096_.m_90857_()
                || !(mc.f_91077_ instanceof BlockHitResult hit) || hit.m_82436_()) {
            clearOverlay();
            return;
        }

        BlockPos pos = hit.m_82425_();
        // Aiming at a different block restarts the count from zero.
        if (!pos.equals(overlayPos)) {
            clearOverlay();
            overlayPos = pos;
            ticksHeld = 0;
        }
        // The count runs from 1 to DIG_TICKS and then wraps back to 1. With DIG_TICKS at 4, the
        // stage ticksHeld*10/4 goes 2, 5, 7, 10 and then 2 again, matching the server breaking the
        // block on every fourth report.
        ticksHeld = ticksHeld >= DIG_TICKS ? 1 : ticksHeld + 1;

        // Stream block-breaking progress to the server; it applies its own reach
        // guard and breaks the block after DIG_TICKS reports.
        GodModeDigNetwork.sendToServer(pos, hit.m_82434_());
        mc.f_91073_.m_6801_(mc.f_91074_.m_19879_(), pos, ticksHeld * 10 / DIG_TICKS);
    }

    private static void clearOverlay() {
        // When nothing is drawn there is no position to erase, but the counter is still reset.
        if (overlayPos == null) {
            ticksHeld = 0;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // Sends -1 in place of a progress stage for the stored position before forgetting that
            // position.
            mc.f_91073_.m_6801_(mc.f_91074_.m_19879_(), overlayPos, -1);
        }

        overlayPos = null;
        ticksHeld = 0;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The fields are reset directly, without clearing the overlay, so dig starts off on the
        // next connection until setEnabled turns it on.
        enabled = false;
        overlayPos = null;
        ticksHeld = 0;
    }
}
