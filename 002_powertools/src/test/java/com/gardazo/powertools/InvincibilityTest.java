/*
 * Checks that the invincible flag protects a player from harm, knockback, death, removal, lost
 * vitals, harmful effects and moves made from outside. It also checks that forged gear pays a
 * bonus for entity hits. Two static listeners on the NeoForge bus log Dev's state on every
 * post-tick: one at HIGHEST priority and one at default priority. They are registered once per JVM
 * in the static block, so their lists are static and setUp clears them before each test. Alex
 * serves as a mortal control and is moved away from Dev unless a test places him.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvincibilityTest extends ServerTestBase {
	// Dev's air and fire at the end of each tick before the mod restores his vitals, and levitation left after it.
	private static final List<String> VITALS_BEFORE_RESTORE = new ArrayList<>();
	/**
	 * One entry per post-tick of Dev, true while levitation is still on him when the
	 * default-priority listener runs.
	 */
	private static final List<Boolean> LEVITATING_AFTER_TICK = new ArrayList<>();

	static {
		// Registering the class object binds only its static @SubscribeEvent methods, here
		// beforeRestore; the lambda is added separately as a default-priority listener.
		NeoForge.EVENT_BUS.register(InvincibilityTest.class);
		NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
			// Filtered by profile name, so ticks of Alex and other players are not recorded.
			if (e.getEntity() instanceof ServerPlayer p && p.getGameProfile().getName().equals("Dev")) {
				LEVITATING_AFTER_TICK.add(p.getEffect(MobEffects.LEVITATION) != null);
			}
		});
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void beforeRestore(PlayerTickEvent.Post e) {
		// HIGHEST priority runs ahead of default-priority listeners on the same event, so this
		// sees air and fire before they are reset.
		if (e.getEntity() instanceof ServerPlayer p && p.getGameProfile().getName().equals("Dev")) {
			VITALS_BEFORE_RESTORE.add(p.getAirSupply() + " air, fire " + p.getRemainingFireTicks());
		}
	}

	@BeforeEach
	void setUp() {
		// Puts Alex about 100 blocks from Dev, so mobs and blocks set near Dev leave him out.
		alex.setPos(100.5, 0, 100.5);
		VITALS_BEFORE_RESTORE.clear();
		LEVITATING_AFTER_TICK.clear();
	}

	private Zombie zombieNextTo(ServerPlayer player) {
		Zombie zombie = EntityType.ZOMBIE.create(server.level());
		// The zombie sits 0.3 blocks along +x, so its push and knockback send the player toward
		// -x.
		zombie.setPos(player.getX() + 0.3, player.getY(), player.getZ());
		server.level().addFreshEntity(zombie);
		return zombie;
	}

	@Test
	void invincibleDevTakesNoHarmOrPushFromAMob() {
		server.command("npt Dev give invincible");
		zombieNextTo(dev);
		// 25 ticks gives the zombie time to reach Dev and attack.
		server.tick(25);
		assertEquals(20.0F, dev.getHealth());
		assertEquals(Vec3.ZERO, dev.getDeltaMovement());
		server.command("npt Dev clear invincible");
		server.tick(20);
		assertTrue(dev.getHealth() < 20.0F);
		assertTrue(dev.getDeltaMovement().x < 0, "the zombie pushes and knocks back a mortal Dev");
	}

	@Test
	void deathKnockbackAndRemovalAreCancelled() {
		server.command("npt Dev give invincible");
		dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHIELD));
		dev.setHealth(4.0F);
		// die is called directly; invincibility keeps Dev alive, keeps the shield in his hand and
		// refills his health from 4 to 20.
		dev.die(dev.damageSources().genericKill());
		assertTrue(dev.isAlive());
		assertFalse(dev.getMainHandItem().isEmpty());
		assertEquals(20.0F, dev.getHealth());
		dev.knockback(1.0, 1.0, 1.0);
		assertEquals(Vec3.ZERO, dev.getDeltaMovement());
		assertFalse(dev.hurt(dev.damageSources().genericKill(), 1000.0F));
		// discard is refused too, so the entity stays in the level.
		dev.discard();
		assertFalse(dev.isRemoved());
	}

	@Test
	void vitalsAndHarmfulEffectsAreRestoredAndLavaOrWaterNeverBurnOrChoke() {
		server.command("npt Dev give invincible");
		// Lava at the feet and water above for both players; Alex, who is not invincible, is the
		// control that does burn, choke and lose health.
		for (ServerPlayer player : List.of(dev, alex)) {
			BlockPos feet = BlockPos.containing(player.position());
			server.level().setBlock(feet, Blocks.LAVA.defaultBlockState(), 3);
			server.level().setBlock(feet.above(), Blocks.WATER.defaultBlockState(), 3);
		}
		FoodData food = dev.getFoodData();
		dev.setHealth(3.0F);
		food.setFoodLevel(2);
		food.setSaturation(0.0F);
		food.setExhaustion(3.0F);
		for (var effect : List.of(MobEffects.CONFUSION, MobEffects.DARKNESS, MobEffects.LEVITATION, MobEffects.REGENERATION)) {
			// Each effect lasts 200 ticks at amplifier 0; regeneration is the one beneficial
			// effect among them and must survive.
			dev.addEffect(new MobEffectInstance(effect, 200, 0, false, true, true));
		}
		server.tick(1);
		// One tick refills health, food and saturation to 20 and resets exhaustion to 0.
		assertEquals(List.of(20.0F, 20.0F, 20.0F, 0.0F), List.of(dev.getHealth(), (float) food.getFoodLevel(),
				food.getSaturationLevel(), food.getExhaustionLevel()));
		server.tick(40);
		// Every reading taken before the restore shows full air and no fire, so lava and water
		// never affect Dev in the first place.
		assertEquals(List.of("300 air, fire 0"), VITALS_BEFORE_RESTORE.stream().distinct().toList());
		assertEquals(20.0F, dev.getHealth());
		assertTrue(alex.isOnFire() && alex.getAirSupply() < 300 && alex.getHealth() < 20.0F);
		assertNull(dev.getEffect(MobEffects.CONFUSION));
		assertNull(dev.getEffect(MobEffects.DARKNESS));
		assertNull(dev.getEffect(MobEffects.LEVITATION));
		assertNotNull(dev.getEffect(MobEffects.REGENERATION));
	}

	@Test
	void ritualLevitationIsKept() {
		server.command("npt Dev give invincible");
		// The ritual puts levitation on Dev, and one post-tick later it is still there, unlike the
		// levitation removed in the vitals test.
		GodModeForgedTnt.startClear(server.level(), new BlockPos(0, 10, 0));
		assertNotNull(dev.getEffect(MobEffects.LEVITATION));
		server.tick(1);
		assertEquals(List.of(true), LEVITATING_AFTER_TICK);
	}

	@Test
	void pearlAndChorusFruitMoveAnInvinciblePlayerWithinTheirGrace() {
		// A 41 by 41 stone floor at y -1 gives Dev ground to land on after the pearl.
		for (int x = -20; x <= 20; x++) {
			for (int z = -20; z <= 20; z++) server.level().setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
		}
		server.command("npt Dev give invincible");
		ThrownEnderpearl pearl = new ThrownEnderpearl(server.level(), dev);
		// The pearl moves 0.5 blocks per tick along +x, and 30 ticks leaves room for it to land
		// and move Dev.
		pearl.setDeltaMovement(0.5, 0.0, 0.0);
		server.level().addFreshEntity(pearl);
		server.tick(30);
		assertTrue(dev.getX() > 2.0, "pearl moved Dev to x=" + dev.getX());
		assertEquals(20.0F, dev.getHealth());
		double x = dev.getX(), z = dev.getZ();
		// The pearl's allowance does not carry over, so a later plain teleport is refused.
		dev.teleportTo(x + 5, 0, z);
		assertEquals(x, dev.getX(), "the grace lasts one tick");

		dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("chorus_fruit"))));
		KeyMapping.set(Minecraft.getInstance().options.keyUse.getKey(), true); // use held until eaten
		dev.getMainHandItem().getItem().use(server.level(), dev, InteractionHand.MAIN_HAND);
		// The loop ends as soon as use stops, or after 100 ticks at most.
		for (int i = 0; i < 100 && dev.isUsingItem(); i++) server.tick(1);
		KeyMapping.set(Minecraft.getInstance().options.keyUse.getKey(), false);
		// Chorus fruit teleports to a random spot, so a change in either x or z counts.
		assertTrue(dev.getX() != x || dev.getZ() != z);
	}

	@Test
	void teleportCommandPassesTheEventButTheWovenSetPosRefusesItLikeOtherTeleports() {
		server.command("npt Dev give invincible");
		// The tp command is refused at the position update, so Dev stays at x 0.5.
		server.command("tp Dev Alex");
		assertEquals(0.5, dev.getX());
		// post returns true when the event is cancelled: Ender teleports are cancelled for an
		// invincible Dev and not for Alex.
		assertTrue(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(dev, 0, 0, 0)));
		assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(alex, 0, 0, 0)));
	}

	@Test
	void forgedGearLosesOneBonusPerEntityHitAtMostOncePer10Ticks() {
		// A player fresh to this JVM: the mod keeps the last charge tick per UUID across servers.
		ServerPlayer wearer = server.join("Wearer");
		wearer.setPos(50.5, 0, 50.5);
		FeatureStateTest.wear(wearer, 5, 5, 5, 5);
		ItemStack shield = FeatureStateTest.forged("shield", 5);
		wearer.setItemInHand(InteractionHand.OFF_HAND, shield);
		server.command("npt Wearer give invincible");
		zombieNextTo(wearer);
		zombieNextTo(wearer);
		// While the wearer is invincible, the zombies' hits charge nothing.
		server.tick(1);
		assertEquals(5, GodModeEnchantBonus.get(shield));

		server.command("npt Wearer clear invincible");
		server.tick(12);
		// Fall damage is not an entity hit, so the shield keeps 5.
		wearer.hurt(wearer.damageSources().fall(), 5.0F);
		assertEquals(5, GodModeEnchantBonus.get(shield));
		// Twenty ticks after clearing, two zombies are in reach, yet the shield has lost just one
		// bonus and the armor none.
		server.tick(8);
		assertEquals(4, GodModeEnchantBonus.get(shield));
		assertEquals(5, GodModeEnchantBonus.get(wearer.getItemBySlot(EquipmentSlot.HEAD)));
		assertEquals(20.0F, wearer.getHealth());

		// Without the shield, the hits charge the armor, and each piece loses one.
		wearer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
		wearer.setPos(wearer.getX(), wearer.getY(), wearer.getZ() + 0.01);
		server.tick(20);
		assertEquals(4, GodModeEnchantBonus.get(wearer.getItemBySlot(EquipmentSlot.HEAD)));
		assertEquals(4, GodModeEnchantBonus.get(wearer.getItemBySlot(EquipmentSlot.FEET)));

		// Rejoining starts the player's tick count again; hits go on charging the gear.
		server.command("kick Wearer");
		wearer = server.join("Wearer");
		server.tick(20);
		// Hits still charge the gear after the rejoin.
		assertEquals(3, GodModeEnchantBonus.get(wearer.getItemBySlot(EquipmentSlot.HEAD)));
	}

	@Test
	void externalMovesOfAnInvinciblePlayerAreRefusedUnlessAllowed() {
		// Before invincibility is given, a teleport goes through.
		dev.teleportTo(5, 0, 0);
		assertEquals(5.0, dev.getX());
		server.command("npt Dev give invincible");
		dev.teleportTo(10, 0, 0);
		// While invincible, the teleport above and this setPos are both refused, leaving Dev at
		// (5, 0, 0), but the next setPos rising 0.6 is accepted.
		dev.setPos(6, 0.7, 0);
		assertEquals(new Vec3(5, 0, 0), dev.position());
		dev.setPos(6, 0.6, 0);
		assertEquals(new Vec3(6, 0.6, 0), dev.position(), "a step up to 1.2 blocks is tolerated");
		// runAllowedMove lets the wrapped move through.
		GodModeInvincibility.runAllowedMove(() -> dev.teleportTo(20, 0, 0));
		assertEquals(20.0, dev.getX());
		dev.dismountTo(30, 0, 0);
		assertEquals(30.0, dev.getX(), "dismounting is the game's own move");
		// In spectator mode, moves are not restricted.
		dev.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
		dev.teleportTo(40, 0, 0);
		assertEquals(40.0, dev.getX());
	}
}
