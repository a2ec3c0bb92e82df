/*
 * Client screen for AltarMenu: draws a flat ARGB panel, labels and a start button, reading dust
 * count and start readiness from the menu. Clicking the button sends a container-button packet
 * with BUTTON_START, which the server handles in the menu's button handler.
 */
package com.gardazo.powertools;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.world.entity.player.Inventory;

/**
 * Inventory-style UI for the antimatter altar.
 */
public final class AltarScreen extends AbstractContainerScreen<AltarMenu> {
    private static final int PANEL = 0xF00D0C18;
    private static final int BORDER = 0xFF4A3B78;
    private static final int ACCENT = 0xFFB787FF;
    private static final int TEXT_DIM = 0xFF9A8CB8;
    private Button startButton;

    public AltarScreen(AltarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = 176;
        // Moves the inventory label down to y 86, just above the player grid at y 98.
        f_97731_ = 86;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        startButton = m_142416_(Button.m_253074_(Component.m_237115_("altar.novoldpowertools.ui.start"),
                        button -> Objects.requireNonNull(f_96541_).m_91403_()
                                .m_104955_(new ServerboundContainerButtonClickPacket(f_97732_.f_38840_, AltarMenu.BUTTON_START)))
                .m_252987_(f_97735_ + 26, f_97736_ + 64, 124, 20).m_253136_());
        startButton.f_93623_ = f_97732_.canStart();
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // Rechecked every tick because dust count and altar state change while the screen is open.
        if (startButton != null) startButton.f_93623_ = f_97732_.canStart();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        int w = f_97726_;
        int h = f_97727_;
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 1, BORDER);
        g.m_280509_(x, y + h - 1, x + w, y + h, BORDER);
        g.m_280509_(x, y, x + 1, y + h, BORDER);
        g.m_280509_(x + w - 1, y, x + w, y + h, BORDER);
        // Single accent pixels just inside each of the four border corners.
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, ACCENT);
        g.m_280509_(x + w - 2, y + 1, x + w - 1, y + 2, ACCENT);
        g.m_280509_(x + 1, y + h - 2, x + 2, y + h - 1, ACCENT);
        g.m_280509_(x + w - 2, y + h - 2, x + w - 1, y + h - 1, ACCENT);
        g.m_280509_(x + 8, y + 18, x + w - 8, y + 19, 0xFF241C3E);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFD8C7FF, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, TEXT_DIM, false);
        int dust = f_97732_.dustCount();
        // Turns to the ready text and accent colour once dust reaches REQUIRED_DUST.
        String status = dust >= AnnihilationAltarEntity.REQUIRED_DUST
                ? "altar.novoldpowertools.ui.ready"
                : "altar.novoldpowertools.ui.need_dust";
        g.m_280653_(f_96547_, Component.m_237110_(status, new Object[]{dust, AnnihilationAltarEntity.REQUIRED_DUST, 30}),
                f_97726_ / 2, 52, dust >= AnnihilationAltarEntity.REQUIRED_DUST ? ACCENT : TEXT_DIM);
        g.m_280653_(f_96547_, Component.m_237110_("altar.novoldpowertools.ui.slot",
                new Object[]{dust, AnnihilationAltarEntity.REQUIRED_DUST}), f_97726_ / 2, 20, TEXT_DIM);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn last so they sit above slots and labels.
        this.m_280072_(g, mouseX, mouseY);
    }
}
