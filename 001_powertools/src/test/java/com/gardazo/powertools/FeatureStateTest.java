/*
 * Checks how god-mode grants turn into a bit mask that the client sees, how forged armor and held
 * forged tools add to it, and how flight, phasing and their bonus costs behave on a test server
 * with players Dev and Alex. Each test issues npt commands or equips forged stacks, advances the
 * server with server.tick, and then reads the client mask, each armor piece's bonus and the
 * phasing state on both sides. All helpers act on the dev field, and the respawn and rejoin tests
 * replace it so that later calls reach the new player object.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FeatureStateTest extends ServerTestBase {
    /**
     * ARMOR and PIECES are matched by index, head to feet, so wear and bonus agree on which piece
     * index i means.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};

    @BeforeEach
    void setUp() {
        // One tick before each test lets the per-tick handlers run once before any assertion.
        server.tick(1);
    }

    private int clientMask() {
        // Reads the client-side mask keyed by the value dev.m_19879_() returns, so assertions see
        // what reached the client and not only server state.
        return GodModeFeaturesClient.maskOf(dev.m_19879_());
    }

    private static ItemStack forged(String item, int bonus) {
        // Looks the item up by its resource name, for example "diamond_helmet", and records the
        // bonus on it through GodModeEnchantBonus.
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)));
        GodModeEnchantBonus.set(stack, bonus);
        return stack;
    }

    private void wear(int... bonuses) {
        // Needs at least four bonuses in ARMOR order, because fewer throws
        // ArrayIndexOutOfBoundsException; wear(11, 10, 10, 10) puts 11 on the helmet.
        for (int i = 0; i < 4; i++) dev.m_8061_(ARMOR[i], forged("diamond_" + PIECES[i], bonuses[i]));
    }

    private int bonus(int piece) {
        return GodModeEnchantBonus.get(dev.m_6844_(ARMOR[piece]));
    }

    private void fly(boolean flying) {
        // Only sets the flag; the mod reacts to it on the next server tick.
        dev.m_150110_().f_35935_ = flying;
    }

    /**
     * Fills an 11 by 11 area around the origin from y0 to y1 inclusive.
     */
    private void fillStone(int y0, int y1) {
        for (int x = -5; x <= 5; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = -5; z <= 5; z++) server.level().m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
    }

    @Test
    void maskReachesTheClientOnCommandAndLogin() {
        assertEquals(0, clientMask());
        // The list order is the bit order: feature i sets 1 << i, so fly is bit 0 and dig is bit
        // 5.
        List<String> features = List.of("fly", "invisible", "invincible", "loot", "seckill", "dig");
        int expected = 0;
        for (int i = 0; i < features.size(); i++) {
            server.command("npt Dev give " + features.get(i));
            expected |= 1 << i;
            assertEquals(expected, clientMask(), features.get(i));
        }
        server.command("npt Dev clear invisible");
        server.command("npt Dev clear seckill");
        // Clearing invisible (bit 1) and seckill (bit 4) from 0b111111 leaves 0b101101.
        assertEquals(0b101101, clientMask());

        // After this player-list call and one tick the client mask reads 0, and joining again as
        // Dev brings back 0b101101, so stored grants are resent on login.
        server.server().m_6846_().m_11286_(dev);
        server.tick(1);
        assertEquals(0, clientMask());
        dev = server.join("Dev");
        assertEquals(0b101101, clientMask());
    }

    @Test
    void heldForgedGearChangesTheMaskOnTheNextTick() {
        dev.m_8061_(EquipmentSlot.MAINHAND, forged("diamond_sword", 1));
        server.tick(1);
        // The sword at bonus 1 gives loot and seckill, and the pickaxe gives loot and dig, so
        // held-gear bits are recomputed each tick rather than added up.
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL, clientMask());
        dev.m_8061_(EquipmentSlot.MAINHAND, forged("diamond_pickaxe", 1));
        server.tick(1);
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_DIG, clientMask());
    }

    @Test
    void forgedArmorFlightPaysToStartAndOnePerMinute() {
        // Bonus 20 on every piece is enough, whereas armorBelowTheThresholdsGrantsNoFlight shows
        // that 10 on each piece, or 9 on one piece, is not.
        wear(20, 20, 20, 20);
        server.tick(1);
        assertTrue(dev.m_150110_().f_35936_);
        assertEquals(GodModeFeatures.BIT_FLY | GodModeFeatures.BIT_INVINCIBLE, clientMask());
        fly(true);
        server.tick(1);
        // Starting flight costs 10 from every piece: 20 → 10.
        for (int i = 0; i < 4; i++) assertEquals(10, bonus(i));
        assertTrue(PlayerStateStore.getTransient(dev, GardazoPowerTools.FLIGHT_CHARGE));
        assertTrue(GodModePhasing.isPhasing(dev));
        // Counting the start tick, the 1200th tick (one minute at 20 ticks a second) takes one
        // more from each piece, 10 → 9, and flight goes on.
        server.tick(1198);
        assertEquals(10, bonus(0));
        server.tick(1);
        for (int i = 0; i < 4; i++) assertEquals(9, bonus(i));
        assertTrue(dev.m_150110_().f_35935_);
    }

    @Test
    void armorBelowTheThresholdsGrantsNoFlight() {
        // Neither set allows flight, and since flying never starts, no bonus is charged.
        for (int[] set : new int[][] {{10, 10, 10, 10}, {9, 20, 20, 20}}) {
            wear(set);
            server.tick(1);
            assertFalse(dev.m_150110_().f_35936_);
            fly(true);
            server.tick(1);
            assertFalse(dev.m_150110_().f_35935_);
            for (int i = 0; i < 4; i++) assertEquals(set[i], bonus(i));
        }
    }

    @Test
    void flightWithoutGrantStopsButCreativeAndCommandKeepIt() {
        // Without any grant, the flying flag is cleared on the next tick; creative mode and the
        // fly command each keep it.
        fly(true);
        server.tick(1);
        assertFalse(dev.m_150110_().f_35935_);

        dev.f_8941_.m_143473_(GameType.CREATIVE);
        fly(true);
        server.tick(2);
        assertTrue(dev.m_150110_().f_35935_);
        dev.f_8941_.m_143473_(GameType.SURVIVAL);

        server.command("npt Dev give fly");
        fly(true);
        server.tick(2);
        assertTrue(dev.m_150110_().f_35935_);
    }

    @Test
    void armorSpentByTheStartEndsFlightAtOnce() {
        // The start cost of 10 leaves the helmet at 1 and the other pieces at 0, so they stop
        // being forged, and flight, the flight charge and phasing all end in that same tick.
        wear(11, 10, 10, 10);
        server.tick(1);
        fly(true);
        server.tick(1);
        assertFalse(dev.m_150110_().f_35935_);
        assertEquals(1, bonus(0));
        assertFalse(GodModeForged.isForged(dev.m_6844_(ARMOR[1])));
        assertFalse(PlayerStateStore.getTransient(dev, GardazoPowerTools.FLIGHT_CHARGE));
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());
    }

    @Test
    void toggleRequestNeedsFlightAndFlipsPhasing() {
        // The assertions here come without a tick, so the toggle's effect is visible at once;
        // without flight the request does nothing.
        GodModePhasingNetwork.sendToggleRequest();
        assertFalse(GodModePhasing.isPhasing(dev));

        server.command("npt Dev give fly");
        fly(true);
        server.tick(1);
        GodModePhasingNetwork.sendToggleRequest();
        assertTrue(GodModePhasing.isPhasing(dev));
        assertTrue(GodModePhasingClient.isPhasing());
        server.tick(20);
        // After 20 ticks the flag is still set on both server and client even though the game
        // resets it each tick.
        assertTrue(dev.f_19794_ && Minecraft.m_91087_().f_91074_.f_19794_, "noPhysics outlasts the tick's reset");
        GodModePhasingNetwork.sendToggleRequest();
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());
        server.tick(1);
        // One tick after phasing stops, the flag is clear on both sides.
        assertFalse(dev.f_19794_ || Minecraft.m_91087_().f_91074_.f_19794_);
    }

    @Test
    void phasingIgnoresWallDamageAndEscapesOnStop() {
        server.command("npt Dev give fly");
        fly(true);
        // Dev phases at y 64, then stone is filled around him at y 64 to 65 so that he ends up
        // inside it.
        dev.m_6034_(0.5, 64, 0.5);
        GodModePhasingNetwork.sendToggleRequest();
        fillStone(64, 65);
        server.tick(40);
        // While phasing, the level check on his box is false, in-wall damage is refused and health
        // stays 20.
        assertFalse(server.level().m_45772_(dev.m_20191_()));
        assertFalse(dev.m_6469_(dev.m_269291_().inWall(), 1.0F));
        assertEquals(20.0F, dev.m_21223_());
        GodModePhasingNetwork.sendToggleRequest();
        // Stopping moves him straight up to y 66, the first level above the fill, and keeps x and
        // z.
        assertEquals(66.0, dev.m_20186_());
        assertEquals(0.5, dev.m_20185_());
        assertEquals(0.5, dev.m_20189_());
    }

    @Test
    void landingEndsPhasing() {
        server.command("npt Dev give fly");
        fly(true);
        server.tick(1);
        GodModePhasingNetwork.sendToggleRequest();
        // Clearing the flying flag counts as landing, and it ends phasing on both sides within one
        // tick.
        fly(false);
        server.tick(1);
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());
    }

    @Test
    void respawnKeepsTheKeptFlagsAndResendsTheMask() {
        server.command("npt Dev give all");
        server.command("npt Dev clear invincible");
        server.command("npt Dev clear dig");
        dev.m_8061_(EquipmentSlot.MAINHAND, forged("diamond_pickaxe", 1));
        fly(true);
        server.tick(1);
        GodModePhasingNetwork.sendToggleRequest();
        // Bits fly, invisible, loot and seckill come from grants, and dig comes from the held
        // pickaxe; invincible (bit 2) is cleared.
        assertEquals(0b111011, clientMask());
        // Invincible was cleared, so 100 damage kills Dev.
        dev.m_6469_(dev.m_269291_().m_287172_(), 100.0F);
        assertTrue(dev.m_21224_());
        ServerPlayer old = dev;
        // The false flag is the death respawn; the next test passes true for the End return.
        dev = server.server().m_6846_().m_11236_(old, false);
        for (String key : List.of(GardazoPowerTools.FLY, GardazoPowerTools.INVISIBLE, GardazoPowerTools.LOOT,
                GardazoPowerTools.SECKILL, GardazoPowerTools.ALL)) {
            assertTrue(PlayerStateStore.getBool(dev, key), key);
        }
        assertFalse(PlayerStateStore.getBool(dev, GardazoPowerTools.INVINCIBLE));
        assertFalse(PlayerStateStore.getBool(dev, GardazoPowerTools.DIG));
        // The transient phasing flag is dropped from the old player object.
        assertFalse(PlayerStateStore.getTransient(old, GardazoPowerTools.PHASING));
        assertFalse(GodModePhasing.isPhasing(dev));
        assertFalse(GodModePhasingClient.isPhasing());
        // The pickaxe does not carry over to the new player, so the resent mask loses dig:
        // 0b011011.
        assertEquals(0b011011, clientMask());
        server.tick(1);
        assertTrue(dev.m_150110_().f_35936_, "the kept fly grant works on the respawned player");
    }

    @Test
    void endReturnKeepsEveryFlagAndLogoutDropsTransientOnes() {
        server.command("npt Dev give all");
        // With true, every flag survives, including invincible and dig.
        dev = server.server().m_6846_().m_11236_(dev, true);
        for (String key : List.of(GardazoPowerTools.FLY, GardazoPowerTools.INVISIBLE, GardazoPowerTools.INVINCIBLE,
                GardazoPowerTools.LOOT, GardazoPowerTools.SECKILL, GardazoPowerTools.DIG, GardazoPowerTools.ALL)) {
            assertTrue(PlayerStateStore.getBool(dev, key), key);
        }

        fly(true);
        server.tick(1);
        GodModePhasingNetwork.sendToggleRequest();
        assertTrue(GodModePhasing.isPhasing(dev));
        // Leaving drops the transient phasing flag at once, with no tick needed.
        server.server().m_6846_().m_11286_(dev);
        assertFalse(GodModePhasing.isPhasing(dev));
    }
}
