// Stand-in for Minecraft 1.20.1: GUI drawing; fills, strings, items and tooltips are recorded in screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<ItemAt> items = new ArrayList<>();
    public final List<List<Either<FormattedText, TooltipComponent>>> tooltips = new ArrayList<>();

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public record ItemAt(ItemStack stack, int x, int y) {
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public MultiBufferSource.BufferSource m_280091_() { return buffers; }
    public PoseStack m_280168_() { return pose; }
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    private Vector3f at(int x, int y) { return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)); }

    /**
     * Records the rectangle, with corners mapped through the current pose, instead of drawing it
     * as the game does.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    /**
     * Draws and records nothing, so textured backgrounds leave no trace, unlike the game, which
     * blits the region.
     */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f a = at(x, y);
        texts.add(new Text(text, Math.round(a.x), Math.round(a.y), color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        Vector3f a = at(x, y);
        this.items.add(new ItemAt(stack, Math.round(a.x), Math.round(a.y)));
        ItemRenderer items = minecraft.m_91291_();
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        pose.m_85841_(16f, -16f, 16f);
        // Renders into buffers but also records the stack's position above, which the game does
        // not keep.
        items.m_115143_(stack, ItemDisplayContext.GUI, false, pose, buffers, 0xF000F0, OverlayTexture.f_118083_,
                items.m_174264_(stack, minecraft.f_91073_, minecraft.f_91074_, 0));
        pose.m_85849_();
        buffers.m_109911_();
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : Screen.m_280152_(minecraft, stack)) elements.add(Either.left(line));
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, m_280182_(), m_280206_(), elements, -1);
        // Only the text lines are gathered: the stack's tooltip image, which the game adds, is
        // left out, and the result is recorded rather than drawn.
        if (!MinecraftForge.EVENT_BUS.post(event)) tooltips.add(event.getTooltipElements());
    }
}
