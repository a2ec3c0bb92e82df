// Stand-in for Minecraft 1.20.1: the base GUI screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    public final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }
    public Component m_96636_() { return f_96539_; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() { }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void m_86600_() { }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks go to renderables in list order, with no focus or dragging state set as the game
        // does.
        for (AbstractWidget widget : renderables) if (widget.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public void m_7861_() { }
    public void m_7379_() { f_96541_.m_91152_(null); }

    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        // Only the hover name and the item's own added lines, without the game's full tooltip
        // lines or its tooltip event.
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, minecraft.f_91073_, lines, TooltipFlag.f_256752_);
        return lines;
    }
}
