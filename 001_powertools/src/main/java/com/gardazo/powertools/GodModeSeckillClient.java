/*
 * Runs the client side of the long-press instant kill. The server sets enabled through setEnabled.
 * Each client tick end advances, holds or discards a charge in shared static counters, and
 * onRenderGui draws those counters as a ten-cell bar. The release can be caught either by the
 * mouse event or by the next tick, and both go through fireOnRelease. Because that method resets
 * readyToFire before sending, one release produces at most one request. If the mouse event wins,
 * the following tick sees readyToFire false and only resets.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 秒杀模式客户端状态与输入拦截。
 *
 * <ul>
 *   <li>{@link #enabled} 由服务端 S->C 包同步。</li>
 *   <li>{@link #chargeTicks} 在右键按住期间累计，满 {@link #CHARGE_TICKS} 后锁定待发。</li>
 *   <li>松开右键时发一个 C->S 包，然后重置本地计时器。</li>
 *   <li>若在按住长按时掉线/退出/打开 GUI，重置计时器，不触发消灭。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeSeckillClient {

    private GodModeSeckillClient() {}

    /** 长按阈值（tick）；5秒 = 100 tick。 */
    private static final int CHARGE_TICKS = 100;

    /** 分成 10 格显示。 */
    private static final int BAR_CELLS = 10;
    /** 每格代表的 tick：100/10 = 10。 */
    private static final int TICKS_PER_CELL = CHARGE_TICKS / BAR_CELLS;
    /**
     * Raw values compared with the mouse event's button and action: button 1 and action 0.
     */
    private static final int BUTTON_RIGHT = 1;

    private static final int ACTION_RELEASE = 0;

    /** 就绪脉冲周期（tick），约一次 1.2 秒。 */
    private static final int PULSE_PERIOD_TICKS = 24;

    /** 颜色。 */
    private static final int COLOR_CHARGING = 0xFFE066;   // 金色
    private static final int COLOR_EMPTY = 0x60574B;      // 深灰色空格
    private static final int COLOR_READY_LOW = 0xFF4A4A;  // 就绪红（暗）
    private static final int COLOR_READY_HIGH = 0xFFE873; // 就绪脉冲（亮）

    private static boolean enabled;
    private static int chargeTicks;
    private static boolean readyToFire;
    private static int readyTicks;

    /**
     * Turning the mode off also drops any charge, so a full bar cannot survive a disable and
     * re-enable.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) resetCharge();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase keeps the charge at one step per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without the mode, f_91074_ or f_91073_, the charge is discarded rather than paused.
        if (!enabled || mc.f_91074_ == null || mc.f_91073_ == null) {
            resetCharge();
            return;
        }
        // With f_92095_ no longer down, a full charge fires only when f_91080_ is null; a partial
        // charge, or a full one with f_91080_ set, is discarded.
        if (!mc.f_91066_.f_92095_.m_90857_()) {
            if (readyToFire && mc.f_91080_ == null) {
                fireOnRelease(mc);
            } else {
                resetCharge();
            }
            return;
        }
        // Holding with f_91080_ set or a non-empty hand loses the whole charge, so the count
        // restarts from zero.
        if (mc.f_91080_ != null || !hasBareHands(mc)) {
            resetCharge();
            return;
        }
        // Once ready, chargeTicks stays at 100 and only readyTicks grows, which drives the pulse
        // color.
        if (readyToFire) {
            readyTicks++;
            return;
        }
        chargeTicks++;
        // The clamp keeps chargeTicks at exactly 100; reaching it sets readyToFire and starts
        // readyTicks at 0.
        if (chargeTicks >= CHARGE_TICKS) {
            chargeTicks = CHARGE_TICKS;
            readyToFire = true;
            readyTicks = 0;
        }
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Post event) {
        // Catches a release between ticks so firing does not wait for the next tick end.
        if (!readyToFire || !enabled) return;
        if (event.getButton() != BUTTON_RIGHT) return;
        if (event.getAction() != ACTION_RELEASE) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null || mc.f_91074_ == null || mc.f_91073_ == null) {
            resetCharge();
            return;
        }
        fireOnRelease(mc);
    }

    private static void fireOnRelease(Minecraft mc) {
        // The reset runs before the m_91403_ check, so the charge is cleared even when no request
        // can be sent.
        resetCharge();
        if (mc.m_91403_() == null) return;
        GodModeSeckillNetwork.sendToServer();
    }

    private static boolean hasBareHands(Minecraft mc) {
        // All three checks must pass: main hand empty, offhand empty and m_6117_ false.
        return mc.f_91074_.m_21205_().m_41619_()
                && mc.f_91074_.m_21206_().m_41619_()
                && !mc.f_91074_.m_6117_();
    }

    private static void resetCharge() {
        chargeTicks = 0;
        readyToFire = false;
        readyTicks = 0;
    }

    /** 断线时清理，避免 enabled 残留。 */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        enabled = false;
        resetCharge();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!enabled || mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Nothing is drawn until at least one tick has been charged.
        if (chargeTicks <= 0) return;
        GuiGraphics g = event.getGuiGraphics();

        // Integer division fills whole cells only; for example 37 ticks / 10 gives 3 filled and 7
        // empty, and a ready charge shows all 10.
        int fill = readyToFire ? BAR_CELLS : Math.min(BAR_CELLS, chargeTicks / TICKS_PER_CELL);
        String filledPart = "▮".repeat(fill);
        String emptyPart = "▯".repeat(BAR_CELLS - fill);

        int totalWidth = mc.f_91062_.m_92895_(filledPart) + mc.f_91062_.m_92895_(emptyPart);
        // The bar is centered horizontally on the full width of both parts and sits 34 pixels
        // below the vertical middle.
        int x = (g.m_280182_() - totalWidth) / 2;
        int y = g.m_280206_() / 2 + 34;

        int filledColor = readyToFire ? pulseColor() : COLOR_CHARGING;
        g.m_280056_(mc.f_91062_, filledPart, x, y, filledColor, true);
        // The empty part starts right after the filled part's measured width, so the two strings
        // read as one bar.
        g.m_280056_(mc.f_91062_, emptyPart, x + mc.f_91062_.m_92895_(filledPart), y, COLOR_EMPTY, true);
    }

    /**
     * 在 {@link #COLOR_READY_LOW} 和 {@link #COLOR_READY_HIGH} 间平滑插值，
     * 产生就绪脉冲，比硬切换"呼吸"感更柔和。
     */
    private static int pulseColor() {
        // t weights COLOR_READY_HIGH in blendChannel, so 0 gives the low color and 1 the high one;
        // the argument grows with readyTicks and is scaled by PULSE_PERIOD_TICKS.
        float t = 0.5f + 0.5f * Mth.m_14031_(readyTicks * 6.2831855F / PULSE_PERIOD_TICKS);
        // Each channel is taken by shifting 16, 8 or 0 bits and masking, then blended. The result
        // is rebuilt with no alpha bits.
        int r = blendChannel((COLOR_READY_LOW >> 16) & 0xFF, (COLOR_READY_HIGH >> 16) & 0xFF, t);
        int g = blendChannel((COLOR_READY_LOW >> 8) & 0xFF, (COLOR_READY_HIGH >> 8) & 0xFF, t);
        int b = blendChannel(COLOR_READY_LOW & 0xFF, COLOR_READY_HIGH & 0xFF, t);
        return (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int a, int b, float t) {
        // The cast truncates; for example a=74, b=232, t=0.5 gives 74+79=153.
        return (int) (a + (b - a) * t);
    }

}
