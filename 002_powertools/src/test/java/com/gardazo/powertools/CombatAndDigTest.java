/*
 * Exercises the loot, seckill and dig powers against a live server level. Each test spawns zombies
 * or blocks at fixed spots near the origin and acts as the player dev, either by attacking
 * directly, by running the npt command or by sending network requests from the client connection.
 * It then checks the level's entities and blocks, or the forged bonus left on the held item. A
 * static listener records the damage source of every living death, and the seckill test reads that
 * record back.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class CombatAndDigTest extends ServerTestBase {
	/**
	 * Damage sources of every LivingDeathEvent posted since this class loaded, in order. Nothing
	 * clears the list, so tests read only its newest entry.
	 */
	private static final List<DamageSource> DEATHS = new ArrayList<>();

	static {
		// Registering the listener in a static block adds it once per class load, not once for
		// each test method.
		NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> DEATHS.add(e.getSource()));
	}

	/**
	 * Spawns a zombie at height 0 at the given x and z and adds it to the server level, so later
	 * attacks, area strikes and entity queries can reach it.
	 */
	private Zombie zombie(double x, double z) {
		Zombie zombie = EntityType.ZOMBIE.create(server.level());
		zombie.setPos(x, 0, z);
		server.level().addFreshEntity(zombie);
		return zombie;
	}

	private List<ItemEntity> drops() {
		// Collects every item entity in a 198-block cube centred on the origin, which covers every
		// spot the tests spawn at.
		return server.level().getEntitiesOfClass(ItemEntity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> true);
	}

	private List<Item> dropsNear(Entity entity) {
		// Keeps drops whose squared distance to the entity is under 1.0, so within one block. It
		// returns their item types with duplicates kept, so callers can count them.
		return drops().stream().filter(e -> e.distanceToSqr(entity.getX(), entity.getY(), entity.getZ()) < 1.0)
				.map(e -> e.getItem().getItem()).toList();
	}

	private void killByDev(Zombie zombie) {
		// A 100-point player-attack hit is far above a zombie's 20 health, so one hit kills and
		// the death is credited to dev.
		zombie.hurt(dev.damageSources().playerAttack(dev), 100.0F);
		assertFalse(zombie.isAlive());
	}

	private static ItemStack forged(Item item, int bonus) {
		ItemStack stack = new ItemStack(item);
		// Marks the stack as forged by writing the bonus component directly, without going through
		// a command.
		stack.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), bonus);
		return stack;
	}

	private void dig(BlockPos pos, int reports) {
		for (int i = 0; i < reports; i++) {
			// Each call sends one DigRequest carrying the position packed into a long and the up
			// face's ordinal. Repeating it imitates rapid hit reports from the client.
			Minecraft.getInstance().getConnection().send(new GodModeDigNetwork.DigRequest(pos.asLong(), Direction.UP.ordinal()));
		}
	}

	private static void strike() {
		Minecraft.getInstance().getConnection().send(new GodModeSeckillNetwork.SeckillRequest());
	}

	private void stone(BlockPos pos) {
		// Flag 3 both updates neighbours and sends the change to clients.
		server.level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
	}

	private boolean air(BlockPos pos) {
		return server.level().getBlockState(pos).isAir();
	}

	// J10

	@Test
	void lootKillDropsEveryTableItemOnceAtTheKillersFeet() {
		server.command("npt Dev give loot");
		killByDev(zombie(10, 0));
		List<Item> atFeet = dropsNear(dev);
		// The set comparison checks which items fell. The two size checks prove each fell exactly
		// once and nothing else dropped anywhere in the level.
		assertEquals(Set.of(Items.ROTTEN_FLESH, Items.IRON_INGOT, Items.CARROT, Items.POTATO), Set.copyOf(atFeet));
		assertEquals(4, atFeet.size(), atFeet.toString());
		assertEquals(4, drops().size());
	}

	@Test
	void forgedToolEnablesLootAndSpendsOneBonusButAPlainKillDropsOnlyTheRoll() {
		Zombie plain = zombie(10, 0);
		killByDev(plain);
		// Without the loot flag or a forged item nothing lands at the killer's feet. The zombie's
		// ordinary drops stay at its body, at most two kinds.
		assertTrue(dropsNear(dev).isEmpty());
		assertTrue(Set.copyOf(dropsNear(plain)).size() <= 2);

		ItemStack shears = forged(Items.SHEARS, 2);
		dev.setItemInHand(InteractionHand.OFF_HAND, shears);
		killByDev(zombie(-10, 0));
		// Shears with bonus 2 in the off hand are enough to turn loot on, and the kill spends one
		// point, leaving 1.
		assertEquals(4, Set.copyOf(dropsNear(dev)).size());
		assertEquals(1, GodModeEnchantBonus.get(shears));
	}

	// J11

	@Test
	void seckillHitKillsOutrightWithTheSeckillDamageType() {
		server.command("npt Dev give seckill");
		Zombie zombie = zombie(2, 0);
		// With the seckill flag set, a plain melee attack must kill outright and remove the
		// zombie.
		dev.attack(zombie);
		assertFalse(zombie.isAlive());
		assertTrue(zombie.isRemoved());
		// The newest recorded death is this zombie's, so its source gives the killer and the
		// custom damage type id.
		DamageSource source = DEATHS.getLast();
		assertEquals(dev, source.getEntity());
		assertEquals("novoldpowertools.seckill", source.typeHolder().value().msgId());
	}

	@Test
	void forgedWeaponKillsUntilItsBonusIsSpent() {
		ItemStack trident = forged(Items.TRIDENT, 1);
		dev.setItemInHand(InteractionHand.MAIN_HAND, trident);
		Zombie first = zombie(2, 0);
		dev.attack(first);
		assertFalse(first.isAlive());
		// This kill spends the trident's only bonus point, leaving 0.
		assertEquals(0, GodModeEnchantBonus.get(trident));

		Zombie second = zombie(2, 0);
		dev.attack(second);
		assertTrue(second.isAlive());
		// With the bonus gone the trident hits as an ordinary weapon, taking just one point off
		// the zombie's 20 health.
		assertEquals(19.0F, second.getHealth());
	}

	@Test
	void seckillRequestKillsEveryNonPlayerInsideTheSphere() {
		server.command("npt Dev give seckill");
		alex.setPos(3, 0, 0);
		ArmorStand stand = EntityType.ARMOR_STAND.create(server.level());
		stand.setPos(20, 0, 0);
		server.level().addFreshEntity(stand);
		// Measured from the origin, diagonal is about 63.6 blocks away, edge about 65.2 and corner
		// about 70.7, so the strike radius must fall between the first two. The armor stand at 20
		// shows that non-mob entities are removed as well.
		Zombie near = zombie(10, 0), diagonal = zombie(45, 45), edge = zombie(65.2, 0.5), corner = zombie(50, 50);

		strike();

		assertFalse(near.isAlive() || diagonal.isAlive());
		assertTrue(stand.isRemoved());
		assertTrue(edge.isAlive() && corner.isAlive());
		// Alex, 3 blocks away, keeps full health because players are spared.
		assertEquals(20.0F, alex.getHealth());
		assertTrue(alex.isAlive() && dev.isAlive());
	}

	@Test
	void seckillRequestIsRefusedTooSoonWithFullHandsOrWithoutThePower() {
		Zombie zombie = zombie(5, 0);
		// No seckill flag has been given yet, so this request is refused.
		strike();
		assertTrue(zombie.isAlive());

		server.command("npt Dev give seckill");
		// Even with the power granted, an item in the off hand makes the request fail, and
		// emptying that hand lets the next strike through.
		dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.ROTTEN_FLESH));
		strike();
		assertTrue(zombie.isAlive());

		dev.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
		strike();
		assertFalse(zombie.isAlive());

		Zombie next = zombie(5, 0);
		// The successful strike starts a cooldown. A strike 54 ticks later is refused, and one
		// more tick, 55 in all, lets it through.
		server.tick(54);
		strike();
		assertTrue(next.isAlive());
		server.tick(1);
		strike();
		assertFalse(next.isAlive());
	}

	@Test
	void seckillAndDigStatesReachTheClientOnLoginRespawnAndChange() {
		server.command("npt Dev give seckill");
		server.command("npt Dev give dig");
		// Giving either flag pushes its state to the client classes, which hold it in static
		// state.
		assertTrue(GodModeDigClient.isEnabled() && seckillClientEnabled());
		server.command("npt Dev clear dig");
		assertFalse(GodModeDigClient.isEnabled());
		server.command("npt Dev give dig");

		// The client flag is reset by hand first, which shows that respawning alone sends the dig
		// state again.
		GodModeDigClient.setEnabled(false);
		dev = server.server().getPlayerList().respawn(dev, false);
		assertTrue(GodModeDigClient.isEnabled());

		// Leaving and removing the player resets both client flags, and joining again restores
		// them from the flags stored on the server.
		Minecraft.getInstance().leave();
		server.server().getPlayerList().remove(dev);
		assertFalse(GodModeDigClient.isEnabled() || seckillClientEnabled());
		server.join("Dev");
		assertTrue(GodModeDigClient.isEnabled() && seckillClientEnabled());
	}

	private static boolean seckillClientEnabled() {
		// Reads GodModeSeckillClient's static enabled field by reflection, passing null as the
		// instance. Any reflection failure becomes an AssertionError, so the test fails rather
		// than passing silently.
		try {
			var field = GodModeSeckillClient.class.getDeclaredField("enabled");
			field.setAccessible(true);
			return field.getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// J12

	@Test
	void fourQuickReportsBreakTheBlockAndDropItWithItsData() {
		server.command("npt Dev give dig");
		BlockPos pos = new BlockPos(2, 0, 0);
		server.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
		((ChestBlockEntity) server.level().getBlockEntity(pos)).items.setItem(0, new ItemStack(Items.BONE, 7));

		// Three reports leave the chest standing, and the fourth within the time window breaks it.
		dig(pos, 3);
		assertFalse(air(pos));
		dig(pos, 1);

		assertTrue(air(pos));
		// The chest drops as a single item whose block-entity data still holds the seven bones
		// placed in slot 0.
		assertEquals(List.of(Items.CHEST), drops().stream().map(e -> e.getItem().getItem()).toList());
		assertEquals(7, drops().getFirst().getItem().get(DataComponents.BLOCK_ENTITY_DATA).copyTag().getCompound("Items").getCompound("0").getInt("count"));
	}

	@Test
	void slowOrFarReportsBreakNothing() throws InterruptedException {
		server.command("npt Dev give dig");
		BlockPos pos = new BlockPos(2, 0, 0);
		BlockPos far = new BlockPos(7, 0, 0);
		stone(pos);
		stone(far);

		dig(pos, 3);
		// A 150 ms pause between the third and fourth report breaks the streak, so the stone
		// survives.
		Thread.sleep(150);
		dig(pos, 1);
		assertFalse(air(pos));
		// Four quick reports at x 7 break nothing while the same burst at x 2 does, so the reach
		// limit lies between those distances.
		dig(far, 4);
		assertFalse(air(far));
		dig(pos, 4);
		assertTrue(air(pos));
	}

	@Test
	void forgedToolDigsWithoutTheFlagAndSpendsOneBonusPerBlock() {
		BlockPos pos = new BlockPos(2, 0, 0);
		stone(pos);
		// With neither the dig flag nor a forged tool, four reports do nothing.
		dig(pos, 4);
		assertFalse(air(pos));

		ItemStack shears = forged(Items.SHEARS, 3);
		dev.setItemInHand(InteractionHand.MAIN_HAND, shears);
		// Forged shears in the main hand allow the dig and spend one point per block, 3 down to 2.
		dig(pos, 4);
		assertTrue(air(pos));
		assertEquals(2, GodModeEnchantBonus.get(shears));

		server.command("npt Dev give dig");
		stone(pos);
		// Once the dig flag is set, the same dig leaves the bonus at 2, so a dig allowed by the
		// flag spends nothing.
		dig(pos, 4);
		assertTrue(air(pos));
		assertEquals(2, GodModeEnchantBonus.get(shears));
	}

	@Test
	void digFlagCancelsVanillaBlockBreaking() {
		// In creative mode one break action removes a block, so if the stone survives, the dig
		// flag has cancelled the vanilla break.
		dev.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
		BlockPos pos = new BlockPos(2, 0, 0);
		stone(pos);
		server.command("npt Dev give dig");
		dev.gameMode.handleBlockBreakAction(pos, Direction.UP);
		assertFalse(air(pos));
		server.command("npt Dev clear dig");
		dev.gameMode.handleBlockBreakAction(pos, Direction.UP);
		assertTrue(air(pos));
	}
}
