/*
 * Tracks a client-side charge for the bare-hand strike and draws its progress bar. Each client
 * tick adds one charge tick while use is held with empty hands and no screen open. After 100 ticks
 * the charge is ready, and readyTicks then drives a pulsing colour. Releasing use while ready
 * sends one SeckillRequest. Either the tick handler or the right-button release handler can fire
 * it, and the reset inside fireOnRelease stops the other from sending again. The server switches
 * the feature through setEnabled, and logging out turns it off.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Client-side charge for the bare-hand strike; sends a request to the server when the use key is released after a full charge. */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeSeckillClient {
    /**
     * One hundred ticks, which is five seconds at the usual 20 ticks per second.
     */
    private static final int CHARGE_TICKS = 100;
    private static final int BAR_CELLS = 10;
    private static final int TICKS_PER_CELL = CHARGE_TICKS / BAR_CELLS;
    /**
     * These match GLFW's code for the right mouse button and for the release action.
     */
    private static final int BUTTON_RIGHT = 1;
    private static final int ACTION_RELEASE = 0;
    private static final int PULSE_PERIOD_TICKS = 24;

    private static final int COLOR_CHARGING = 0xFFE066;
    private static final int COLOR_EMPTY = 0x60574B;
    private static final int COLOR_READY_LOW = 0xFF4A4A;
    private static final int COLOR_READY_HIGH = 0xFFE873;

    /**
     * Charge state shared by the tick, input and render handlers; readyTicks only counts once the
     * charge is ready.
     */
    private static boolean enabled;
    private static int chargeTicks;
    private static boolean readyToFire;
    private static int readyTicks;

    private GodModeSeckillClient() {}

    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            resetCharge();
        }
    }

    /** Player must not hold an item, use one or open a screen; the whole charge is cancelled if any of these occurs. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!enabled || mc.player == null || mc.level == null) {
            resetCharge();
            return;
        }

        if (!mc.options.keyUse.isDown()) {
            // Releasing the key while a screen is open drops a ready charge instead of firing it.
            if (readyToFire && mc.screen == null) {
                fireOnRelease(mc);
            } else {
                resetCharge();
            }
            return;
        }

        // Holding an item, using an item or opening a screen while the key is down cancels the
        // whole charge rather than pausing it.
        if (mc.screen != null || !hasBareHands(mc)) {
            resetCharge();
            return;
        }

        // Once ready the charge stops growing, but readyTicks keeps counting to drive the pulse.
        if (readyToFire) {
            readyTicks++;
            return;
        }

        chargeTicks++;
        if (chargeTicks >= CHARGE_TICKS) {
            // Clamped so the bar reads exactly full; the charge reaches 100 on the hundredth tick
            // the key is held.
            chargeTicks = CHARGE_TICKS;
            readyToFire = true;
            readyTicks = 0;
        }
    }

    /** Fires as soon as the right mouse button is released while fully charged. */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Post event) {
        // Lets the strike fire on the mouse release itself instead of waiting for the next client
        // tick.
        if (!readyToFire || !enabled || event.getButton() != BUTTON_RIGHT || event.getAction() != ACTION_RELEASE) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null || mc.player == null || mc.level == null) {
            resetCharge();
            return;
        }
        fireOnRelease(mc);
    }

    private static void fireOnRelease(Minecraft mc) {
        // The reset runs before sending, so the tick handler then sees readyToFire as false and
        // cannot send a second request.
        resetCharge();
        if (mc.getConnection() == null) {
            // Without a connection the charge is still spent, but nothing is sent.
            return;
        }
        mc.getConnection().send(new GodModeSeckillNetwork.SeckillRequest());
    }

    private static boolean hasBareHands(Minecraft mc) {
        return mc.player.getMainHandItem().isEmpty()
                && mc.player.getOffhandItem().isEmpty()
                && !mc.player.isUsingItem();
    }

    private static void resetCharge() {
        chargeTicks = 0;
        readyToFire = false;
        readyTicks = 0;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        enabled = false;
        resetCharge();
    }

    /** Draws the charge bar below the crosshair; it pulses once fully charged. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn before the first charge tick.
        if (!enabled || mc.player == null || mc.screen != null || chargeTicks <= 0) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        // Cells fill in whole steps of ten ticks, so 37 ticks gives 3 filled cells and 7 empty
        // ones.
        int filledCells = readyToFire ? BAR_CELLS : Math.min(BAR_CELLS, chargeTicks / TICKS_PER_CELL);
        String filled = "▮".repeat(filledCells);
        String empty = "▯".repeat(BAR_CELLS - filledCells);
        int barWidth = mc.font.width(filled) + mc.font.width(empty);
        int x = (guiGraphics.guiWidth() - barWidth) / 2;
        // The bar sits 34 GUI pixels below the screen centre and is centred horizontally on the
        // combined width of both strings.
        int y = guiGraphics.guiHeight() / 2 + 34;
        int filledColor = readyToFire ? pulseColor() : COLOR_CHARGING;
        guiGraphics.drawString(mc.font, filled, x, y, filledColor, true);
        guiGraphics.drawString(mc.font, empty, x + mc.font.width(filled), y, COLOR_EMPTY, true);
    }

    private static int pulseColor() {
        // A sine with a 24-tick period is mapped to 0..1. At readyTicks 6 the pulse is 1 and the
        // colour is COLOR_READY_HIGH; at 18 the pulse is 0 and the colour is COLOR_READY_LOW.
        float pulse = 0.5F + 0.5F * Mth.sin(readyTicks * Mth.TWO_PI / PULSE_PERIOD_TICKS);
        int red = blendChannel((COLOR_READY_LOW >> 16) & 0xFF, (COLOR_READY_HIGH >> 16) & 0xFF, pulse);
        int green = blendChannel((COLOR_READY_LOW >> 8) & 0xFF, (COLOR_READY_HIGH >> 8) & 0xFF, pulse);
        int blue = blendChannel(COLOR_READY_LOW & 0xFF, COLOR_READY_HIGH & 0xFF, pulse);
        return (red << 16) | (green << 8) | blue;
    }

    private static int blendChannel(int from, int to, float progress) {
        // Linear blend truncated toward zero, so blending 0x4A to 0xE8 at 0.5 gives 74 + 79 = 153.
        return (int) (from + (to - from) * progress);
    }
}
