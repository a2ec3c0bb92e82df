/*
 * Drives the mod's per-player feature flags through a running server with players Dev and Alex,
 * and checks what reaches the client. Flags come either from "npt" commands or from forged gear,
 * whose dust enchant bonus pays for flight. After each change the test reads back the client mask
 * for Dev's entity id. Phasing is toggled through the network request and checked on both server
 * and client. The static helpers forged and wear are reused by the invincibility and invisibility
 * tests, and the later tests cover which flags survive death, respawn and relogging.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.attachment.AttachmentType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FeatureStateTest extends ServerTestBase {
	/**
	 * Indexed together with PIECES, so slot i holds the diamond piece named at index i.
	 */
	static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	private static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};
	/**
	 * The flags expected to survive respawn and relogging; PHASING, FLIGHT_CHARGE and
	 * AUTO_INVISIBLE are checked separately as the ones that are dropped.
	 */
	private static final List<Supplier<AttachmentType<Boolean>>> KEPT = List.of(GardazoPowerTools.FLY, GardazoPowerTools.INVISIBLE,
			GardazoPowerTools.INVINCIBLE, GardazoPowerTools.LOOT, GardazoPowerTools.SECKILL, GardazoPowerTools.DIG, GardazoPowerTools.ALL);

	@BeforeEach
	void setUp() {
		// Runs one tick after the base class has started the server, so each test begins in a
		// ticked world.
		server.tick(1);
	}

	private int clientMask() {
		// Reads the mask the client holds for Dev's entity id; it is 0 before any flag is given
		// and after Dev leaves.
		return GodModeFeaturesClient.maskOf(dev.getId());
	}

	static ItemStack forged(String item, int bonus) {
		// Looks the item up by its vanilla id, so "diamond_" plus a name from PIECES gives each
		// armor piece, then stores the bonus as a data component on the stack.
		ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(item)));
		stack.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), bonus);
		return stack;
	}

	static void wear(ServerPlayer player, int... bonuses) {
		// bonuses needs at least four entries, one per ARMOR slot in the order head, chest, legs,
		// feet; every slot is overwritten.
		for (int i = 0; i < 4; i++) player.setItemSlot(ARMOR[i], forged("diamond_" + PIECES[i], bonuses[i]));
	}

	private int bonus(int piece) {
		return GodModeEnchantBonus.get(dev.getItemBySlot(ARMOR[piece]));
	}

	private void fly(boolean flying) {
		dev.getAbilities().flying = flying;
	}

	/**
	 * Grants fly by command and starts flying, then ticks once before asking to phase, because the
	 * toggle request does nothing for a player who is not flying.
	 */
	private void flyAndPhase() {
		server.command("npt Dev give fly");
		fly(true);
		server.tick(1);
		GodModePhasingNetwork.sendToggleRequest();
	}

	// J5
	@Test
	void maskReachesTheClientOnCommandAndLogin() {
		assertEquals(0, clientMask());
		// List order is bit order: the i-th feature sets bit 1 << i, so fly is bit 0 and dig is
		// bit 5.
		List<String> features = List.of("fly", "invisible", "invincible", "loot", "seckill", "dig");
		int expected = 0;
		for (int i = 0; i < features.size(); i++) {
			server.command("npt Dev give " + features.get(i));
			expected |= 1 << i;
			assertEquals(expected, clientMask(), features.get(i));
		}
		server.command("npt Dev clear invisible");
		server.command("npt Dev clear seckill");
		// Clearing invisible (bit 1) and seckill (bit 4) from 0b111111 leaves bits 0, 2, 3 and 5.
		assertEquals(0b101101, clientMask());

		// Logging out zeroes the client mask; joining again resends it from the flags the server
		// kept.
		server.server().getPlayerList().remove(dev);
		server.tick(1);
		assertEquals(0, clientMask());
		dev = server.join("Dev");
		assertEquals(0b101101, clientMask());
	}

	@Test
	void heldForgedGearChangesTheMaskOnTheNextTick() {
		dev.setItemSlot(EquipmentSlot.MAINHAND, forged("diamond_sword", 1));
		server.tick(1);
		// A held forged item counts from the next tick; a sword adds loot and seckill, and
		// swapping it for a pickaxe replaces seckill with dig instead of adding to it.
		assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL, clientMask());
		dev.setItemSlot(EquipmentSlot.MAINHAND, forged("diamond_pickaxe", 1));
		server.tick(1);
		assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_DIG, clientMask());
	}

	// J6
	@Test
	void forgedArmorFlightPaysToStartAndOnePerMinute() {
		// At 20 per piece the set grants flight and invincibility; starting to fly then costs each
		// piece 10.
		wear(dev, 20, 20, 20, 20);
		server.tick(1);
		assertTrue(dev.getAbilities().mayfly);
		assertEquals(GodModeFeatures.BIT_FLY | GodModeFeatures.BIT_INVINCIBLE, clientMask());
		fly(true);
		server.tick(1);
		for (int i = 0; i < 4; i++) assertEquals(10, bonus(i));
		assertTrue(dev.getData(GardazoPowerTools.FLIGHT_CHARGE));
		assertTrue(GodModePhasing.isPhasing(dev));
		// Counting the start tick as the first, 1199 flying ticks leave the bonus at 10, and the
		// 1200th (one minute at 20 ticks per second) takes one from each piece.
		server.tick(1198);
		assertEquals(10, bonus(0));
		server.tick(1);
		for (int i = 0; i < 4; i++) assertEquals(9, bonus(i));
		assertTrue(dev.getAbilities().flying);
	}

	@Test
	void armorBelowTheThresholdsGrantsNoFlight() {
		// Neither an all-10 set nor a set with one piece at 9 grants flight, and the forced flight
		// stops without spending any bonus.
		for (int[] set : new int[][] {{10, 10, 10, 10}, {9, 20, 20, 20}}) {
			wear(dev, set);
			server.tick(1);
			assertFalse(dev.getAbilities().mayfly);
			fly(true);
			server.tick(1);
			assertFalse(dev.getAbilities().flying);
			for (int i = 0; i < 4; i++) assertEquals(set[i], bonus(i));
		}
	}

	@Test
	void flightWithoutGrantStopsButCreativeAndCommandKeepIt() {
		// In survival with no grant, flight set by hand is switched off on the next tick.
		fly(true);
		server.tick(1);
		assertFalse(dev.getAbilities().flying);

		dev.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
		fly(true);
		server.tick(2);
		assertTrue(dev.getAbilities().flying);
		dev.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);

		server.command("npt Dev give fly");
		fly(true);
		server.tick(2);
		assertTrue(dev.getAbilities().flying);
	}

	@Test
	void armorSpentByTheStartEndsFlightAtOnce() {
		// The start charge of 10 per piece leaves 1, 0, 0, 0, so the chestplate is no longer
		// forged, and flight, its charge and phasing all end in that same tick.
		wear(dev, 11, 10, 10, 10);
		server.tick(1);
		fly(true);
		server.tick(1);
		assertFalse(dev.getAbilities().flying);
		assertEquals(1, bonus(0));
		assertFalse(GodModeForged.isForged(dev.getItemBySlot(ARMOR[1])));
		assertFalse(dev.getData(GardazoPowerTools.FLIGHT_CHARGE));
		assertFalse(GodModePhasing.isPhasing(dev));
		assertFalse(GodModePhasingClient.isPhasing());
	}

	// J7
	@Test
	void toggleRequestNeedsFlightAndFlipsPhasingOnBothSides() {
		// Dev is not flying yet, so this request does nothing.
		GodModePhasingNetwork.sendToggleRequest();
		assertFalse(GodModePhasing.isPhasing(dev));

		flyAndPhase();
		assertTrue(GodModePhasing.isPhasing(dev) && GodModePhasingClient.isPhasing());
		server.tick(20);
		assertTrue(dev.noPhysics && Minecraft.getInstance().player.noPhysics, "noPhysics outlasts the tick's reset");
		GodModePhasingNetwork.sendToggleRequest();
		assertFalse(GodModePhasing.isPhasing(dev) || GodModePhasingClient.isPhasing());
		server.tick(1);
		assertFalse(dev.noPhysics || Minecraft.getInstance().player.noPhysics);
	}

	@Test
	void phasingIgnoresWallDamageAndEscapesOnStop() {
		// Two stone layers at y 64 and 65 enclose Dev while he is phasing; stopping lifts him to y
		// 66, the first free height above them.
		dev.setPos(0.5, 64, 0.5);
		flyAndPhase();
		for (int x = -5; x <= 5; x++)
			for (int y = 64; y <= 65; y++)
				for (int z = -5; z <= 5; z++) server.level().setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
		server.tick(40);
		assertFalse(server.level().noCollision(dev.getBoundingBox()));
		// hurt returns false, so wall damage is refused outright rather than healed afterwards.
		assertFalse(dev.hurt(dev.damageSources().inWall(), 1.0F));
		assertEquals(20.0F, dev.getHealth());
		GodModePhasingNetwork.sendToggleRequest();
		assertEquals(List.of(0.5, 66.0, 0.5), List.of(dev.getX(), dev.getY(), dev.getZ()));
	}

	@Test
	void landingEndsPhasing() {
		flyAndPhase();
		// Stopping flight ends phasing within one tick on both sides.
		fly(false);
		server.tick(1);
		assertFalse(GodModePhasing.isPhasing(dev) || GodModePhasingClient.isPhasing());
	}

	// J21
	@Test
	void killedDevRespawnsFromTheDeathScreenWithTheKeptFlags() {
		// All flags except invincible are given, so the kill command can take effect; the mask
		// 0b111011 is all six bits with bit 2 cleared.
		server.command("npt Dev give all");
		server.command("npt Dev clear invincible");
		server.command("kill Dev");
		server.tick(1);
		Minecraft mc = Minecraft.getInstance();
		assertInstanceOf(DeathScreen.class, mc.screen);
		// The first renderable of the death screen is the respawn button; the cursor is placed two
		// pixels inside its corner before the click.
		var respawn = mc.screen.renderables.getFirst();
		mc.mouseX = respawn.x + 2;
		mc.mouseY = respawn.y + 2;
		mc.pressMouse(0, 1);
		server.tick(1);
		ServerPlayer respawned = server.player("Dev");
		// Respawning makes a new ServerPlayer, so the mask has to be resent under the new entity
		// id.
		assertTrue(respawned != dev && respawned.isAlive() && mc.screen == null);
		assertEquals(0b111011, GodModeFeaturesClient.maskOf(respawned.getId()));
	}

	@Test
	void respawnKeepsTheKeptFlagsDropsTransientOnesAndResendsTheMask() {
		server.command("npt Dev give all");
		server.command("npt Dev clear invincible");
		server.command("npt Dev clear dig");
		// The forged pickaxe supplies the dig bit again, so the mask reads 0b111011 even though
		// dig was cleared by command.
		dev.setItemSlot(EquipmentSlot.MAINHAND, forged("diamond_pickaxe", 1));
		flyAndPhase();
		dev.setData(GardazoPowerTools.AUTO_INVISIBLE, true);
		assertEquals(0b111011, clientMask());
		dev.hurt(dev.damageSources().genericKill(), 100.0F);
		assertTrue(dev.isDeadOrDying());
		// respawn returns a new player object, so dev is reassigned before the checks.
		dev = server.server().getPlayerList().respawn(dev, false);
		for (Supplier<AttachmentType<Boolean>> flag : KEPT) {
			boolean cleared = flag == GardazoPowerTools.INVINCIBLE || flag == GardazoPowerTools.DIG;
			assertEquals(!cleared, dev.getData(flag));
		}
		for (var flag : List.of(GardazoPowerTools.AUTO_INVISIBLE, GardazoPowerTools.FLIGHT_CHARGE, GardazoPowerTools.PHASING)) {
			assertFalse(dev.getData(flag));
		}
		assertFalse(GodModePhasingClient.isPhasing());
		// After respawn the mask holds only the kept flags: the dig bit from the held pickaxe is
		// gone, leaving 0b011011.
		assertEquals(0b011011, clientMask());
		server.tick(1);
		assertTrue(dev.getAbilities().mayfly, "the kept fly grant works on the respawned player");
	}

	@Test
	void logoutDropsTransientFlagsAndASaveKeepsTheOthers() {
		server.command("npt Dev give all");
		flyAndPhase();
		assertTrue(GodModePhasing.isPhasing(dev));
		// Removing Dev and joining again saves and reloads the player; every kept flag comes back,
		// while phasing and noPhysics do not.
		server.server().getPlayerList().remove(dev);
		dev = server.join("Dev");
		for (Supplier<AttachmentType<Boolean>> flag : KEPT) assertTrue(dev.getData(flag));
		assertFalse(GodModePhasing.isPhasing(dev) || dev.noPhysics);
	}
}
