package com.gardazo.powertools;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/**
 * Client side of phasing: keeps the server's phasing flag and detects a
 * double-tap of jump, which sends a toggle request to the server.
 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModePhasingClient {

    /** GLFW_PRESS. */
    private static final int GL_PRESS = 1;
    /** Maximum time between two jump presses that counts as a double tap. */
    private static final long DOUBLE_TAP_WINDOW_MS = 350L;

    /**
     * Client-side copy of the server's flag, written only through setPhasing; it is never decided
     * here.
     */
    private static boolean phasing;
    private static long lastPressMillis;

    private GodModePhasingClient() {
    }

    public static boolean isPhasing() {
        return phasing;
    }

    public static void setPhasing(boolean value) {
        phasing = value;
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Only in-world, with no screen open.
        if (mc.player == null || mc.level == null || mc.screen != null) {
            return;
        }
        // Only presses count. Releases and key repeats are ignored, so holding jump does not make
        // a double tap.
        if (event.getAction() != GL_PRESS) {
            return;
        }
        // Compare against the current keyboard binding for jump.
        InputConstants.Key jumpKey = mc.options.keyJump.getKey();
        // A jump key bound to a mouse button never matches here.
        if (jumpKey.getType() != InputConstants.Type.KEYSYM || event.getKey() != jumpKey.getValue()) {
            return;
        }
        // Only players who may fly can toggle; otherwise reset the window.
        if (!mc.player.getAbilities().mayfly) {
            lastPressMillis = 0L;
            return;
        }
        long now = System.currentTimeMillis();
        // Zero means no pending press. For example, presses at 1000 ms and 1300 ms are 300 apart,
        // within 350, so a toggle is sent and the window resets; a third press starts a new
        // window.
        if (lastPressMillis != 0L && now - lastPressMillis <= DOUBLE_TAP_WINDOW_MS) {
            lastPressMillis = 0L;
            GodModePhasingNetwork.sendToggleRequest();
        } else {
            lastPressMillis = now;
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Reset state so it does not carry into the next session.
        phasing = false;
        lastPressMillis = 0L;
    }
}
