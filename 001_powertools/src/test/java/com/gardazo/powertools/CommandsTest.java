/*
 * Checks the mod's registrations and its commands on a running test server. It verifies registry
 * entries, recipe serializers and the count of network channels under the mod id. The npt command
 * is tested for setting and clearing each flag in PlayerStateStore, refusing unknown players and
 * non-operators, and writing or clearing the held item's GodModeEnchantBonus. tpn is tested to
 * teleport only for operators or from the console. The output helper captures System.out so that
 * console replies can be asserted.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {
    private static ResourceLocation id(String path) {
        return new ResourceLocation(GardazoPowerTools.MOD_ID, path);
    }

    private String output(Runnable action) {
        // Swaps System.out for a UTF-8 buffer and restores the old stream in finally, even when
        // the action's assertion throws, so later tests still print normally.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startRegistersContentAndChannels() {
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("create_dust")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id("altar_collision")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("altar")));
        for (String serializer : List.of("create_dust_dupe", "dust_smithing_enchant", "antimatter_annihilation_altar_smithing")) {
            assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(id(serializer)), serializer);
        }
        assertTrue(BuiltInRegistries.f_279662_.m_7804_(id("main")));
        // Exactly five network channels under the mod id must be registered. One more or one fewer
        // fails.
        assertEquals(5, NetworkRegistry.buildChannelVersions().keySet().stream()
                .filter(channel -> channel.m_135827_().equals(GardazoPowerTools.MOD_ID)).count());
    }

    @Test
    void giveAndClearSetEachFlag() {
        server.command("npt Dev give fly");
        assertTrue(PlayerStateStore.getBool(dev, GardazoPowerTools.FLY));
        assertTrue(dev.m_150110_().f_35936_);
        // Giving fly sets the store flag and one ability field. The test then sets a second
        // ability field by hand, so clear must reset both, not just the one that give set.
        dev.m_150110_().f_35935_ = true;
        server.command("npt Dev clear fly");
        assertFalse(PlayerStateStore.getBool(dev, GardazoPowerTools.FLY));
        assertFalse(dev.m_150110_().f_35936_);
        assertFalse(dev.m_150110_().f_35935_);

        // Each other feature, including all, is stored under npt: plus its name, and give followed
        // by clear must flip exactly that key.
        for (String feature : List.of("invisible", "invincible", "loot", "seckill", "dig", "all")) {
            server.command("npt Dev give " + feature);
            assertTrue(PlayerStateStore.getBool(dev, "npt:" + feature), feature);
            server.command("npt Dev clear " + feature);
            assertFalse(PlayerStateStore.getBool(dev, "npt:" + feature), feature);
        }
    }

    @Test
    void nptRefusesUnknownPlayersAndNonOperators() {
        String out = output(() -> assertEquals(0, server.command("npt Ghost give fly")));
        // An unknown target returns 0 and prints a line that starts with [Server] and has text
        // after the prefix.
        assertTrue(out.startsWith("[Server] ") && out.length() > 10, "an error reaches the console: " + out);

        // A command sent as Alex returns 0, leaves dev's fly flag unset and answers Alex.
        out = output(() -> assertEquals(0, server.command("@Alex npt Dev give fly")));
        assertFalse(PlayerStateStore.getBool(dev, GardazoPowerTools.FLY));
        assertTrue(out.contains("[Alex]"), out);
    }

    @Test
    void enchantWritesAndClearsTheHeldBonus() {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
        server.command("npt Dev give enchant 5");
        // The bonus lands on the main-hand stack, and clear resets it to 0.
        assertEquals(5, GodModeEnchantBonus.get(dev.m_21205_()));
        server.command("npt Dev clear enchant");
        assertEquals(0, GodModeEnchantBonus.get(dev.m_21205_()));
    }

    @Test
    void enchantWithAnEmptyHandOnlyAnswers() {
        String out = output(() -> {
            assertEquals(0, server.command("npt Dev give enchant 5"));
            assertEquals(0, server.command("npt Dev clear enchant"));
        });
        // Both commands return 0 and print their two empty-hand messages, and the hand stays
        // empty.
        assertTrue(out.contains("当前空手，请手持物品后再施加神锻附魔。"), out);
        assertTrue(out.contains("当前空手，请手持物品后再清空神锻计数。"), out);
        assertTrue(dev.m_21205_().m_41619_());
    }

    @Test
    void tpnMovesPlayersForOperatorsOnly() {
        alex.m_6034_(30.5, 70, -12.5);
        // Before dev is an operator, both tpn forms return 0 and move no one: dev stays at x 0.5
        // and alex at 30.5.
        assertEquals(0, server.command("@Dev tpn Alex"));
        assertEquals(0, server.command("@Dev tpn Alex Dev"));
        assertEquals(0.5, dev.m_20185_());
        assertEquals(30.5, alex.m_20185_());
        server.command("op Dev");
        // As an operator, tpn with one name moves the sender to that player, here onto alex's x
        // and z.
        server.command("@Dev tpn Alex");
        assertEquals(30.5, dev.m_20185_());
        assertEquals(-12.5, dev.m_20189_());

        alex.m_6034_(-8.5, 64, 4.5);
        // From the console, two names move the first player to the second.
        server.command("tpn Dev Alex");
        assertEquals(-8.5, dev.m_20185_());

        // From the console a single name leaves no sender to move, so the command fails with the
        // player-required error and dev does not move.
        String out = output(() -> assertEquals(0, server.command("tpn Alex")));
        assertTrue(out.contains("A player is required"), out);
        assertEquals(-8.5, dev.m_20185_());
    }
}
