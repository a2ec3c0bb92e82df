/*
 * Client-side handler that draws one small square per feature flag after the title, whenever the
 * player inventory or crafting table screen renders its foreground. It reads the local player's
 * bit mask from GodModeFeaturesClient.maskOf. Each square takes its SLOT_COLORS colour when its
 * bit is set and gray when it is not. Other container screens are left alone.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;

/**
 * 在背包界面（{@link InventoryScreen}）与工作台界面（{@link CraftingScreen}）标题后画一排小方块，
 * 显示自己各项功能的开关状态（颜色取自 [GodModeFeaturesClient#maskOf]）。
 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeFeatureIndicators {

    private static final int OFF_GRAY = 0xFFAAAAAA;
    /** 各功能位及其开启时的方块颜色。 */
    private static final int[]  SLOT_BITS   = {GodModeFeatures.BIT_FLY, GodModeFeatures.BIT_INVISIBLE, GodModeFeatures.BIT_INVINCIBLE, GodModeFeatures.BIT_LOOT, GodModeFeatures.BIT_SECKILL, GodModeFeatures.BIT_DIG};
    private static final int[]  SLOT_COLORS = {0xFF59D2FF, 0xFFC9D4E8, 0xFFFFC94A, 0xFF4FE06B, 0xFFFF4F4F, 0xFFB06BFF};

    private static final int SQ_SIZE   = 6;
    private static final int SQ_GAP    = 2;
    private static final int SQ_Y      = 7;
    /** 标题末尾与方块行之间的间距。 */
    private static final int TITLE_GAP = 4;
    /** 方块行距界面右边缘的最小留白。 */
    private static final int RIGHT_MARGIN = 8;

    private GodModeFeatureIndicators() {
    }

    @SubscribeEvent
    public static void onForeground(ContainerScreenEvent.Render.Foreground event) {
        AbstractContainerScreen<?> screen = event.getContainerScreen();

        final int titleX;
        if (screen instanceof InventoryScreen) {
            // Each screen has its own fixed title start. The title width is added to it below to
            // find where the title ends.
            titleX = 97;
        } else if (screen instanceof CraftingScreen) {
            titleX = 29;
        } else {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        int mask = GodModeFeaturesClient.maskOf(mc.player.getId());

        // With six squares this is 6×6 + 5×2 = 46 pixels.
        int totalW = SLOT_BITS.length * SQ_SIZE + (SLOT_BITS.length - 1) * SQ_GAP;

        // 紧跟在标题后面；放不下时收回到离右边缘留白处。
        int titleEnd = titleX + mc.font.width(screen.getTitle());
        // With an xSize of 176, maxX = 176 − 8 − 46 = 122, so a title ending at 150 places the row
        // at min(154, 122) = 122. Math.max keeps x0 at 4 or more on narrow screens.
        int maxX = Math.max(TITLE_GAP, screen.getXSize() - RIGHT_MARGIN - totalW);
        int x0 = Math.min(titleEnd + TITLE_GAP, maxX);
        for (int i = 0; i < SLOT_BITS.length; i++) {
            // A square is coloured only when its bit is set in the mask; otherwise it is drawn in
            // OFF_GRAY.
            int color = (mask & SLOT_BITS[i]) != 0 ? SLOT_COLORS[i] : OFF_GRAY;
            int x = x0 + i * (SQ_SIZE + SQ_GAP);
            event.getGuiGraphics().fill(x, SQ_Y, x + SQ_SIZE, SQ_Y + SQ_SIZE, color);
        }
    }
}
