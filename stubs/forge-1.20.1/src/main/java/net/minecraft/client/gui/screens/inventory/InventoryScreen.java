// Stand-in for Minecraft 1.20.1: the player's inventory screen.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/gui/container/inventory.png");

    public InventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
        f_97728_ = 97;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        LocalPlayer player = f_96541_.f_91074_;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // The player is drawn at one fixed pose and mouseX and mouseY are ignored, unlike
        // Minecraft, where the model turns to follow the mouse.
        pose.m_252880_(f_97735_ + 51, f_97736_ + 75, 50);
        pose.m_85841_(30f, 30f, -30f);
        f_96541_.rendererFor(player).m_7392_(player, 0f, 1f, pose, graphics.m_280091_(), 0xF000F0);
        pose.m_85849_();
        graphics.m_280091_().m_109911_();
    }
}
