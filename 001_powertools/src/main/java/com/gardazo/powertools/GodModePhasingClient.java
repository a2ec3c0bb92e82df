/*
 * Detects a double tap of the jump key on the client. Two presses of the bound keyboard key within
 * DOUBLE_TAP_WINDOW_MS, in-game with no screen open and while m_150110_().f_35936_ is true, send
 * one toggle request through GodModePhasingNetwork. phasing is only a local mirror written through
 * setPhasing; onKey never reads it. Both fields reset on logout.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 幽灵功能·客户端输入采样——机制见 {@link GodModePhasing} 与
 * {@link GodModePhasingNetwork}：服务端决定开关，这里只检测跳跃键的双击并发送切换请求。
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModePhasingClient {

    /** {@code InputEvent.Key#getAction} 的 GLFW_PRESS。 */
    private static final int GL_PRESS = 1;

    /** 两次按下间隔不超过这么多毫秒才算双击。 */
    private static final long DOUBLE_TAP_WINDOW_MS = 350L;

    private static boolean phasing;
    /**
     * Zero means there is no first press waiting for its pair.
     */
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
        Minecraft mc = Minecraft.m_91087_();
        // 只在游戏内、没有打开界面时处理。
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return;
        }
        if (event.getAction() != GL_PRESS) {
            return;
        }
        InputConstants.Key jumpKey = mc.f_91066_.f_92089_.getKey();
        // Only keyboard bindings match, so a jump key bound to a mouse button never triggers a
        // toggle.
        if (jumpKey.m_84868_() != InputConstants.Type.KEYSYM || event.getKey() != jumpKey.m_84873_()) {
            return;
        }
        // 不能飞行时不计双击。
        if (!mc.f_91074_.m_150110_().f_35936_) {
            // Resetting stops a press made before flying was allowed from pairing with a press
            // made after.
            lastPressMillis = 0L;
            return;
        }
        long now = System.currentTimeMillis();
        // Example: presses at t = 1000 and t = 1300 are 300 ms apart, within 350, so a request is
        // sent and the timer resets. A third press at 1500 then starts a new pair instead of
        // toggling again.
        if (lastPressMillis != 0L && now - lastPressMillis <= DOUBLE_TAP_WINDOW_MS) {
            lastPressMillis = 0L;
            GodModePhasingNetwork.sendToggleRequest();
        } else {
            lastPressMillis = now;
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears both fields so a stale flag or a pending press does not carry into the next
        // session.
        phasing = false;
        lastPressMillis = 0L;
    }
}
