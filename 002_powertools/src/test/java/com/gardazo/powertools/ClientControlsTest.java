/*
 * Client-input tests that drive the local player with simulated key and mouse presses and inspect
 * rendered frames. They cover the feature indicators drawn beside container titles, double-jump
 * phasing while flying, the invincibility guard against the death screen, the held-use charged
 * strike with its HUD bar, and held-attack digging with its crack overlay. Server state is changed
 * through the npt command and server ticks, and the client is checked after those ticks.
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
     * 32 is GLFW's code for the space key, and 0 and 1 are GLFW's left and right mouse buttons.
     * GRAY is the colour these tests expect for an indicator whose feature is off.
     */
    private static final int JUMP = 32, ATTACK = 0, USE = 1, GRAY = 0xFFAAAAAA;
    /**
     * Two blocks ahead in +z, the direction a player faces at yaw 0, so it is the block the player
     * looks at after stoneInFront.
     */
    private static final BlockPos FRONT = new BlockPos(0, 1, 2);
    private Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = Minecraft.getInstance();
        server.tick(1);
    }

    private GuiGraphics frame() {
        mc.renderFrame(0f);
        return mc.lastGui;
    }

    private List<Integer> squares(Screen screen, int left) {
        mc.setScreen(screen);
        // 166 is the container screen height, so top is the screen's upper edge when it is
        // centred.
        int top = (mc.getWindow().getGuiScaledHeight() - 166) / 2;
        // Indicator squares are 6 pixels wide and span rows top+7 to top+13. Any other fill is
        // ignored.
        List<GuiGraphics.Fill> fills = frame().fills.stream().filter(f -> f.y1() == top + 7 && f.y2() == top + 13 && f.x2() - f.x1() == 6).toList();
        assertEquals(6, fills.size());
        assertEquals(left, fills.get(0).x1());
        // Six squares are drawn at an 8-pixel pitch from `left`, and their colours are returned in
        // order.
        assertEquals(8, fills.get(1).x1() - fills.get(0).x1());
        return fills.stream().map(GuiGraphics.Fill::color).toList();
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
        // Sets flying directly instead of jumping, so the flight toggle timing is not used up
        // here.
        dev.getAbilities().flying = true;
        server.tick(1);
    }

    private Zombie zombie() {
        Zombie zombie = EntityType.ZOMBIE.create(server.level());
        zombie.setPos(10.5, 0, 0.5);
        server.level().addFreshEntity(zombie);
        return zombie;
    }

    private String hud() {
        return String.join("", frame().texts.stream().map(GuiGraphics.Text::text).toList());
    }

    private void stoneInFront() {
        server.level().setBlock(FRONT, Blocks.STONE.defaultBlockState(), 3);
        // Faces yaw 0 so the crosshair rests on FRONT.
        dev.moveTo(0.5, 0, 0.5, 0f, 0f);
        server.tick(1);
    }

    private void starveAndDrown(float health) {
        // Set on the server player. The single client tick then runs the client handlers against
        // the synced values.
        dev.setHealth(health);
        dev.getFoodData().setFoodLevel(0);
        dev.setAirSupply(0);
        mc.tick();
    }

    @Test
    void indicatorsFollowTheTitleInTheirColours() {
        server.command("npt Dev give fly");
        server.command("npt Dev give dig");
        int left = (mc.getWindow().getGuiScaledWidth() - 176) / 2;
        LocalPlayer local = mc.player;
        CraftingScreen crafting = new CraftingScreen(new CraftingMenu(1, local.getInventory()), local.getInventory(), Component.literal("Crafting"));
        // In the crafting screen the squares start 4 pixels after the title, which begins 29
        // pixels in. Fly lights the first square and dig the last.
        assertEquals(List.of(0xFF59D2FF, GRAY, GRAY, GRAY, GRAY, 0xFFB06BFF), squares(crafting, left + 29 + mc.font.width("Crafting") + 4));
        server.command("npt Dev clear fly");
        // In the inventory screen they are right-aligned: six squares take 5×8+6 = 46 pixels and
        // end 8 pixels before the right edge.
        assertEquals(List.of(GRAY, GRAY, GRAY, GRAY, GRAY, 0xFFB06BFF), squares(new InventoryScreen(local), left + 176 - 8 - 46));
    }

    @Test
    void doubleJumpWhileFlyingTogglesPhasingAndTheClientMirrorsTheServer() {
        fly();
        tapJumpTwice();
        assertTrue(GodModePhasing.isPhasing(dev));
        assertTrue(GodModePhasingClient.isPhasing());
        tapJumpTwice();
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());

        tapJumpTwice();
        assertTrue(GodModePhasingClient.isPhasing());
        // Removing flight also ends phasing, and the client copy follows one tick later.
        server.command("npt Dev clear fly");
        server.tick(1);
        assertFalse(GodModePhasingClient.isPhasing());
    }

    @Test
    void slowSingleOrFlightlessJumpsAndScreensSendNothing() throws InterruptedException {
        // A press made before flight is granted must not count as the first of a pair.
        mc.pressKey(JUMP, 1);
        fly();
        mc.pressKey(JUMP, 1);
        assertFalse(GodModePhasingClient.isPhasing(), "a press without flight must not count");
        Thread.sleep(400);
        mc.pressKey(JUMP, 1);
        assertFalse(GodModePhasingClient.isPhasing(), "presses 400 ms apart");
        Thread.sleep(400);
        // With a screen open, jump presses do not toggle phasing.
        mc.setScreen(new InventoryScreen(mc.player));
        tapJumpTwice();
        assertFalse(GodModePhasing.isPhasing(dev));
    }

    @Test
    void invinciblePlayerIsKeptFromTheDeathScreenAndRestored() {
        server.command("npt Dev give invincible");
        starveAndDrown(5);
        LocalPlayer local = mc.player;
        assertEquals(20f, local.getHealth());
        assertEquals(20, local.getFoodData().getFoodLevel());
        // 300 is the player's default maximum air.
        assertEquals(300, local.getAirSupply());
        // At zero health the death screen is kept away and health comes back to full.
        starveAndDrown(0);
        assertNull(mc.screen);
        assertEquals(20f, local.getHealth());

        local.setHealth(0);
        // The game turns a request for no screen into a death screen while the local player is
        // dead, so this checks that the screen-opening handler cancels it and restores health.
        mc.setScreen(null);
        assertNull(mc.screen);
        assertEquals(20f, local.getHealth());
    }

    @Test
    void otherFeaturesDoNotKeepTheDeathScreenAway() {
        server.command("npt Dev give loot");
        // A different feature gives no protection: the death screen opens and health stays at 0.
        starveAndDrown(0);
        assertInstanceOf(DeathScreen.class, mc.screen);
        assertEquals(0f, mc.player.getHealth());
    }

    @Test
    void holdingUseEmptyHandedChargesTheStrikeReleasingEarlyAScreenOrAFullHandFiresNothing() {
        server.command("npt Dev give seckill");
        Zombie zombie = zombie();
        mc.pressMouse(USE, 1);
        server.tick(55);
        // After 55 ticks of holding, the bar shows five filled and five empty cells.
        assertEquals("▮".repeat(5) + "▯".repeat(5), hud());
        server.tick(44);
        // Released at 99 ticks: nothing fires and the bar disappears.
        mc.pressMouse(USE, 0);
        server.tick(1);
        assertTrue(zombie.isAlive());
        assertEquals("", hud());

        mc.pressMouse(USE, 1);
        server.tick(100);
        // A full charge is dropped if a screen opens before release.
        mc.setScreen(new InventoryScreen(mc.player));
        server.tick(1);
        assertTrue(zombie.isAlive(), "a screen opening cancels the full charge");
        mc.setScreen(null);

        // With the offhand full, holding use neither charges nor draws the bar.
        dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        server.tick(1);
        mc.pressMouse(USE, 1);
        server.tick(101);
        assertEquals("", hud());
        mc.pressMouse(USE, 0);
        server.tick(1);
        assertTrue(zombie.isAlive());
    }

    @Test
    void holdingAttackWithDigBreaksTheBlockShowingTheCrack() {
        server.command("npt Dev give dig");
        stoneInFront();
        mc.pressMouse(ATTACK, 1);
        server.tick(1);
        assertEquals(FRONT, mc.level.breakProgress.get(dev.getId()).pos());
        // After one tick the crack at FRONT already shows progress 2, and three more ticks break
        // the block.
        assertEquals(2, mc.level.breakProgress.get(dev.getId()).progress());
        server.tick(3);
        assertTrue(server.level().getBlockState(FRONT).isAir());
    }

    @Test
    void onlyAForgedToolDigsWithoutThePowerAndReleaseClearsTheCrack() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        stoneInFront();
        mc.pressMouse(ATTACK, 1);
        server.tick(2);
        // Plain shears without the power show no crack.
        assertTrue(mc.level.breakProgress.isEmpty());

        server.command("npt Dev give enchant 5");
        server.tick(1);
        assertEquals(FRONT, mc.level.breakProgress.get(dev.getId()).pos());
        // Releasing attack before the block breaks removes the crack and leaves the stone.
        mc.pressMouse(ATTACK, 0);
        server.tick(1);
        assertTrue(mc.level.breakProgress.isEmpty());
        assertFalse(server.level().getBlockState(FRONT).isAir());
    }
}
