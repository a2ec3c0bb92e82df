/*
 * Checks the mod's start-up registrations and its two commands on a running server. npt grants and
 * clears per-player power flags and the held item's forged bonus, and tpn moves one player to
 * another. Commands go through server.command, and the tests expect 0 back whenever a command is
 * refused. Console text is captured by swapping System.out, so tests can assert on the messages
 * printed for refused input.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {
    /**
     * Builds an id in the mod's namespace, used to look up its registry entries.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(GardazoPowerTools.MOD_ID, path);
    }

    /**
     * Redirects System.out to an in-memory UTF-8 stream while the action runs and returns what was
     * printed. The finally block restores the old stream even when an assertion inside the action
     * throws, so later output is not swallowed.
     */
    private String output(Runnable action) {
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
    void startRegistersContentAttachmentsAndPayloads() {
        // Each id listed must be present in the matching vanilla or NeoForge registry once
        // start-up has run.
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("create_dust")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("antimatter_annihilation_altar")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("altar_collision")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("altar")));
        for (String serializer : List.of("create_dust_dupe", "dust_smithing_enchant", "antimatter_annihilation_altar_smithing")) {
            assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id(serializer)), serializer);
        }
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("main")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id("dust_enchant_bonus")));
        for (String flag : List.of("fly", "invisible", "auto_invisible", "invincible", "loot", "seckill", "dig", "all", "flight_charge", "phasing")) {
            assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(id(flag)), flag);
        }
        // Maps each payload name to whether it travels to the client: requests and the phase
        // toggle go to the server, state, impact and beam payloads go to the client.
        Map<String, Boolean> payloads = Map.of("feature_state", true, "seckill_request", false, "seckill_state", true,
                "dig_request", false, "dig_state", true, "phase_toggle", false, "phase_state", true,
                "forged_tnt_impact", true, "forged_tnt_beam", true);
        payloads.forEach((name, toClient) -> assertEquals(toClient, NetworkRegistry.PAYLOADS.get(id(name)).toClient(), name));
    }

    @Test
    void giveAndClearSetEachFlag() {
        server.command("npt Dev give fly");
        assertTrue(dev.getData(GardazoPowerTools.FLY));
        assertTrue(dev.getAbilities().mayfly);
        // Flight is switched on by hand so the clear can be seen both to revoke the ability and to
        // stop the current flight.
        dev.getAbilities().flying = true;
        server.command("npt Dev clear fly");
        assertFalse(dev.getData(GardazoPowerTools.FLY));
        assertFalse(dev.getAbilities().mayfly);
        assertFalse(dev.getAbilities().flying);

        // The remaining flags only toggle their attachment, so each is given and then cleared,
        // with a check after each step.
        Map<String, Supplier<AttachmentType<Boolean>>> flags = Map.of("invisible", GardazoPowerTools.INVISIBLE,
                "invincible", GardazoPowerTools.INVINCIBLE, "loot", GardazoPowerTools.LOOT, "seckill", GardazoPowerTools.SECKILL,
                "dig", GardazoPowerTools.DIG, "all", GardazoPowerTools.ALL);
        flags.forEach((feature, flag) -> {
            server.command("npt Dev give " + feature);
            assertTrue(dev.getData(flag), feature);
            server.command("npt Dev clear " + feature);
            assertFalse(dev.getData(flag), feature);
        });
    }

    @Test
    void nptRefusesUnknownPlayersAndNonOperators() {
        // An unknown target makes npt return 0 and print the standard no-player message.
        String out = output(() -> assertEquals(0, server.command("npt Ghost give fly")));
        assertTrue(out.contains("No player was found"), out);

        // Issued as Alex, the command fails, leaves Dev's fly flag unset and prints output tagged
        // with Alex's name in brackets.
        out = output(() -> assertEquals(0, server.command("@Alex npt Dev give fly")));
        assertFalse(dev.getData(GardazoPowerTools.FLY));
        assertTrue(out.contains("[Alex]"), out);
    }

    @Test
    void enchantWritesAndClearsTheHeldBonus() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHIELD));
        server.command("npt Dev give enchant 5");
        // The number in the subcommand becomes the value of the held item's bonus component.
        assertEquals(5, dev.getMainHandItem().get(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get()));
        server.command("npt Dev clear enchant");
        // Clearing removes the component entirely instead of storing 0.
        assertNull(dev.getMainHandItem().get(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get()));
    }

    @Test
    void enchantWithAnEmptyHandOnlyAnswers() {
        String out = output(() -> {
            // With an empty main hand both subcommands return 0, print one message each and change
            // nothing.
            assertEquals(0, server.command("npt Dev give enchant 5"));
            assertEquals(0, server.command("npt Dev clear enchant"));
        });
        assertTrue(out.contains("当前空手，请手持物品后再施加神锻附魔。"), out);
        assertTrue(out.contains("当前空手，请手持物品后再清空神锻计数。"), out);
        assertTrue(dev.getMainHandItem().isEmpty());
    }

    @Test
    void tpnMovesPlayersForOperatorsOnly() {
        alex.setPos(30.5, 70, -12.5);
        // Before Dev is an operator, both the one-name and two-name forms are refused and neither
        // player moves.
        assertEquals(0, server.command("@Dev tpn Alex"));
        assertEquals(0, server.command("@Dev tpn Alex Dev"));
        assertEquals(0.5, dev.getX());
        assertEquals(30.5, alex.getX());
        // After op, tpn with one name moves the issuing player to that player's exact x, y and z.
        server.command("op Dev");
        server.command("@Dev tpn Alex");
        assertEquals(30.5, dev.getX());
        assertEquals(70, dev.getY());
        assertEquals(-12.5, dev.getZ());

        alex.setPos(-8.5, 64, 4.5);
        // Run from the console, the two-name form moves the first named player to the second.
        server.command("tpn Dev Alex");
        assertEquals(-8.5, dev.getX());

        // The one-name form needs a player source to move, so from the console it fails and Dev
        // stays put.
        String out = output(() -> assertEquals(0, server.command("tpn Alex")));
        assertTrue(out.contains("A player is required"), out);
        assertEquals(-8.5, dev.getX());
    }
}
