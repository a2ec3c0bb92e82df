/*
 * Drives the client through simulated key and mouse presses and rendered frames, then checks both
 * client and server. The tests cover the power indicator squares after a container's title,
 * double-jump phasing while flying and its mirror on the client, invincibility keeping the death
 * screen away, the charged strike on holding use, and the dig power's crack and break.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientControlsTest extends ServerTestBase {
    /**
     * JUMP is the GLFW space key and ATTACK and USE are GLFW mouse buttons 0 and 1. GRAY is the
     * opaque ARGB colour of an inactive square.
     */
    private static final int JUMP = 32, ATTACK = 0, USE = 1, GRAY = 0xFFAAAAAA;
    /**
     * Two blocks along +z from dev's feet at (0.5, 0, 0.5), straight ahead at yaw 0.
     */
    private static final BlockPos FRONT = new BlockPos(0, 1, 2);
    private Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = Minecraft.m_91087_();
        // One tick lets the client world and player sync before the test acts.
        server.tick(1);
    }

    private GuiGraphics frame() {
        mc.renderFrame(0f);
        return mc.lastGui;
    }

    private List<GuiGraphics.Fill> squares(Screen screen) {
        mc.m_91152_(screen);
        // A 166-tall container screen is centred vertically, and its squares are the 6 by 6 fills
        // from top+7 to top+13 on the title row.
        int top = (mc.m_91268_().m_85446_() - 166) / 2;
        return frame().fills.stream().filter(f -> f.y1() == top + 7 && f.y2() == top + 13 && f.x2() - f.x1() == 6).toList();
    }

    private void tapJumpTwice() {
        for (int i = 0; i < 2; i++) {
            mc.pressKey(JUMP, 1);
            mc.pressKey(JUMP, 0);
        }
        // One jump start in this tick; the game's flight toggle needs a second one within 7 ticks, so wait them out.
        server.tick(8);
    }

    private void fly() {
        server.command("npt Dev give fly");
        // Sets dev's f_35935_ flag directly, then ticks once so the change reaches the client.
        dev.m_150110_().f_35935_ = true;
        server.tick(1);
    }

    private Zombie zombie() {
        Zombie zombie = EntityType.f_20501_.m_20615_(server.level());
        zombie.m_6034_(10.5, 0, 0.5);
        server.level().m_7967_(zombie);
        return zombie;
    }

    private String hud() {
        // Concatenates every text drawn in one frame, so a HUD with no text gives "".
        return String.join("", frame().texts.stream().map(GuiGraphics.Text::text).toList());
    }

    private void holdUse(int ticks) {
        mc.pressMouse(USE, 1);
        server.tick(ticks);
    }

    private void stoneInFront() {
        server.level().m_7731_(FRONT, Blocks.f_50069_.m_49966_(), 3);
        // Faces yaw 0, pitch 0, so FRONT is what dev looks at.
        dev.m_7678_(0.5, 0, 0.5, 0f, 0f);
        server.tick(1);
    }

    private void starveAndDrown(float health) {
        // Health, food 0 and air 0 are set on the server player, and one client tick follows, so
        // the asserts see what the client received.
        dev.m_21153_(health);
        dev.m_36324_().m_38705_(0);
        dev.m_20301_(0);
        mc.tick();
    }

    @Test
    void indicatorsFollowTheTitleInTheirColours() {
        server.command("npt Dev give fly");
        server.command("npt Dev give dig");
        // left is the x of the 176-wide container screen, centred horizontally.
        int left = (mc.m_91268_().m_85445_() - 176) / 2;
        LocalPlayer local = mc.f_91074_;
        List<GuiGraphics.Fill> crafting = squares(new CraftingScreen(new CraftingMenu(1, local.m_150109_()), local.m_150109_(),
                Component.m_237113_("Crafting")));
        assertEquals(6, crafting.size());
        // In the crafting screen the first square starts 4 pixels after the title text, which
        // itself starts at left+29. The six squares are 8 pixels apart.
        assertEquals(left + 29 + mc.f_91062_.m_92895_("Crafting") + 4, crafting.get(0).x1());
        // The first square is fly and the last is dig, as clearing fly below turns the first one
        // gray. The four between are inactive here.
        assertEquals(List.of(0xFF59D2FF, GRAY, GRAY, GRAY, GRAY, 0xFFB06BFF), crafting.stream().map(GuiGraphics.Fill::color).toList());
        assertEquals(8, crafting.get(1).x1() - crafting.get(0).x1());

        server.command("npt Dev clear fly");
        List<GuiGraphics.Fill> inventory = squares(new InventoryScreen(local));
        assertEquals(List.of(GRAY, GRAY, GRAY, GRAY, GRAY, 0xFFB06BFF), inventory.stream().map(GuiGraphics.Fill::color).toList());
        // In the inventory screen the last square ends 8 pixels inside the right edge of the
        // screen.
        assertEquals(left + 176 - 8, inventory.get(5).x2());
    }

    @Test
    void doubleJumpWhileFlyingTogglesPhasingAndTheClientMirrorsTheServer() {
        fly();
        tapJumpTwice();
        // Server and client agree after each double jump, and a second double jump turns phasing
        // off again.
        assertTrue(GodModePhasing.isPhasing(dev));
        assertTrue(GodModePhasingClient.isPhasing());
        tapJumpTwice();
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());

        tapJumpTwice();
        assertTrue(GodModePhasingClient.isPhasing());
        // Losing fly ends phasing, and the client sees it one tick later.
        server.command("npt Dev clear fly");
        server.tick(1);
        assertFalse(GodModePhasingClient.isPhasing());
    }

    @Test
    void slowSingleOrFlightlessJumpsAndScreensSendNothing() throws InterruptedException {
        // This press happens before flight is given, so it starts no double jump.
        mc.pressKey(JUMP, 1);
        fly();
        mc.pressKey(JUMP, 1);
        assertFalse(GodModePhasingClient.isPhasing(), "a press without flight must not count");
        // 400 ms is too far apart for two presses to count as a double jump.
        Thread.sleep(400);
        mc.pressKey(JUMP, 1);
        assertFalse(GodModePhasingClient.isPhasing(), "presses 400 ms apart");
        Thread.sleep(400);
        // With a screen open, jump presses do not toggle phasing.
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        tapJumpTwice();
        assertFalse(GodModePhasing.isPhasing(dev));
    }

    @Test
    void invinciblePlayerIsKeptFromTheDeathScreenAndRestored() {
        server.command("npt Dev give invincible");
        server.tick(1);
        starveAndDrown(5);
        LocalPlayer local = mc.f_91074_;
        // One client tick after dropping to 5 health, health, food and air are back at 20, 20 and
        // 300.
        assertEquals(20f, local.m_21223_());
        assertEquals(20, local.m_36324_().m_38702_());
        assertEquals(300, local.m_20146_());
        starveAndDrown(0);
        assertNull(mc.f_91080_);
        assertEquals(20f, local.m_21223_());

        // Zero health set on the client player is restored when the screen is set to null, and no
        // screen shows.
        local.m_21153_(0);
        mc.m_91152_(null);
        assertNull(mc.f_91080_);
        assertEquals(20f, local.m_21223_());
    }

    @Test
    void otherFeaturesDoNotKeepTheDeathScreenAway() {
        server.command("npt Dev give loot");
        server.tick(1);
        // The loot power alone does not prevent death, so the death screen opens at 0 health.
        starveAndDrown(0);
        assertInstanceOf(DeathScreen.class, mc.f_91080_);
        assertEquals(0f, mc.f_91074_.m_21223_());
    }

    @Test
    void holdingUseEmptyHandedChargesTheStrikeAndReleaseFiresIt() {
        server.command("npt Dev give seckill");
        Zombie zombie = zombie();
        holdUse(100);
        // A full charge shows ten filled cells, one per ten ticks of holding; 55 ticks shows five.
        assertEquals("▮".repeat(10), hud());
        mc.pressMouse(USE, 0);
        // The zombie 10 blocks along +x dies on release.
        assertFalse(zombie.m_6084_());
    }

    @Test
    void earlyReleaseAScreenOrAFullHandFiresNothing() {
        server.command("npt Dev give seckill");
        Zombie zombie = zombie();
        holdUse(55);
        assertEquals("▮".repeat(5) + "▯".repeat(5), hud());
        // 55 + 44 = 99 ticks is one short of full, so the release fires nothing and the HUD
        // clears.
        server.tick(44);
        mc.pressMouse(USE, 0);
        server.tick(1);
        assertTrue(zombie.m_6084_());
        assertEquals("", hud());

        holdUse(100);
        // Opening a screen after a full charge cancels it.
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        server.tick(1);
        assertTrue(zombie.m_6084_(), "a screen opening cancels the full charge");
        mc.m_91152_(null);

        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
        server.tick(1);
        // With an item in hand, holding use shows no charge HUD and the release fires nothing.
        holdUse(101);
        assertEquals("", hud());
        mc.pressMouse(USE, 0);
        server.tick(1);
        assertTrue(zombie.m_6084_());
    }

    @Test
    void holdingAttackWithDigBreaksTheBlockShowingTheCrack() {
        server.command("npt Dev give dig");
        stoneInFront();
        mc.pressMouse(ATTACK, 1);
        server.tick(1);
        assertEquals(FRONT, mc.f_91073_.breakProgress.get(dev.m_19879_()).pos());
        // One tick of holding attack shows crack stage 2 at FRONT for dev's entity id. Three more
        // ticks break the block.
        assertEquals(2, mc.f_91073_.breakProgress.get(dev.m_19879_()).progress());
        server.tick(3);
        assertTrue(server.level().m_8055_(FRONT).m_60795_());
    }

    @Test
    void onlyAForgedToolDigsWithoutThePowerAndReleaseClearsTheCrack() {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42574_));
        stoneInFront();
        mc.pressMouse(ATTACK, 1);
        server.tick(2);
        // Without the dig power, an unforged tool leaves no crack after two ticks.
        assertTrue(mc.f_91073_.breakProgress.isEmpty());

        // Forging the held tool to level 5 starts the crack while attack is still held. Releasing
        // clears it and leaves the stone.
        server.command("npt Dev give enchant 5");
        server.tick(1);
        assertEquals(FRONT, mc.f_91073_.breakProgress.get(dev.m_19879_()).pos());
        mc.pressMouse(ATTACK, 0);
        server.tick(1);
        assertTrue(mc.f_91073_.breakProgress.isEmpty());
        assertFalse(server.level().m_8055_(FRONT).m_60795_());
    }
}
