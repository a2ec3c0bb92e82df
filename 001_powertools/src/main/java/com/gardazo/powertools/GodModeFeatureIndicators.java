/*
 * Draws six small squares after the title of the player inventory and crafting table screens, one
 * per feature bit. A square is coloured when its bit is set in the local player's mask from
 * GodModeFeaturesClient, and gray otherwise. SLOT_BITS and SLOT_COLORS are read by the same index,
 * so they must keep the same length and order. The row starts just after the title text and is
 * pulled left to stay inside the screen's right margin.
 */
package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 在背包与工作台界面的标题右侧绘制一排功能状态方块。
 *
 * <p>顺序依次为：飞行、隐形、无敌、掉落、秒杀、挖掘。开启的功能显示各自颜色，关闭的显示灰色。</p>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeFeatureIndicators {
    private static final int OFF_GRAY = 0xFFAAAAAA;

    private static final int[] SLOT_BITS = {
            GodModeFeatures.BIT_FLY,
            GodModeFeatures.BIT_INVISIBLE,
            GodModeFeatures.BIT_INVINCIBLE,
            GodModeFeatures.BIT_LOOT,
            GodModeFeatures.BIT_SECKILL,
            GodModeFeatures.BIT_DIG
    };

    private static final int[] SLOT_COLORS = {
            0xFF59D2FF,
            0xFFC9D4E8,
            0xFFFFC94A,
            0xFF4FE06B,
            0xFFFF4F4F,
            0xFFB06BFF
    };

    private static final int SQ_SIZE = 6;
    private static final int SQ_GAP = 2;
    private static final int SQ_Y = 7;
    private static final int TITLE_GAP = 4;
    private static final int RIGHT_MARGIN = 8;

    private GodModeFeatureIndicators() {
    }

    @SubscribeEvent
    public static void onForeground(ContainerScreenEvent.Render.Foreground event) {
        AbstractContainerScreen<?> screen = event.getContainerScreen();

        // 标题起点 X：背包界面为 97，工作台为 29；其他界面不绘制。
        int titleX;
        // The title x position is fixed for each screen type, and any other container screen
        // returns before drawing.
        if (screen instanceof InventoryScreen) titleX = 97;
        else if (screen instanceof CraftingScreen) titleX = 29;
        else return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no mask to show.
        if (mc.f_91074_ == null) return;
        int mask = GodModeFeaturesClient.maskOf(mc.f_91074_.m_19879_());
        // With six squares this is 6*6 + 5*2 = 46 pixels.
        int totalW = SLOT_BITS.length * SQ_SIZE + (SLOT_BITS.length - 1) * SQ_GAP;

        // 色块紧跟标题右侧，但不超出界面右边距。
        int titleEnd = titleX + mc.f_91062_.m_92852_(screen.m_96636_());
        // For example, with a screen 176 wide, maxX = 176 - 8 - 46 = 122, so a title ending at 130
        // puts the row at min(134, 122) = 122. The floor of 4 stops a narrow screen from pushing
        // the row past the left edge.
        int maxX = Math.max(4, screen.getXSize() - RIGHT_MARGIN - totalW);
        int x = Math.min(titleEnd + TITLE_GAP, maxX);
        for (int i = 0; i < SLOT_BITS.length; i++) {
            int color = (mask & SLOT_BITS[i]) != 0 ? SLOT_COLORS[i] : OFF_GRAY;
            int sx = x + i * (SQ_SIZE + SQ_GAP);
            // Uses the same screen-relative coordinates as the title x values above, with each
            // square SQ_SIZE pixels on a side starting at sx.
            event.getGuiGraphics().m_280509_(sx, SQ_Y, sx + SQ_SIZE, SQ_Y + SQ_SIZE, color);
        }
    }
}
