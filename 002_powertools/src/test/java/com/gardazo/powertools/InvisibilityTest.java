/*
 * Checks how the invisible flag and forged armor hide Dev from zombies. Given by command, the flag
 * drops the targets of mobs within 48 blocks at once and blocks new targeting until it is cleared.
 * A full forged set at 50 hides a player after 40 still ticks, and he is revealed by moving or by
 * removing a piece. Zombies spawn along +x from Dev, and Alex is moved far off so that Dev is the
 * only target.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvisibilityTest extends ServerTestBase {
	@BeforeEach
	void setUp() {
		alex.setPos(200, 0, 200);
	}

	private Zombie zombie(double dx) {
		Zombie zombie = EntityType.ZOMBIE.create(server.level());
		zombie.setPos(dev.getX() + dx, dev.getY(), dev.getZ());
		server.level().addFreshEntity(zombie);
		return zombie;
	}

	private void step(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Moves Dev 0.1 blocks along +x before each tick, so every tick counts as moving.
			dev.setPos(dev.getX() + 0.1, dev.getY(), dev.getZ());
			server.tick(1);
		}
	}

	@Test
	void invisibleDevIsDroppedAndNotRetargeted() {
		Zombie zombie = zombie(3);
		server.tick(1);
		assertSame(dev, zombie.getTarget());
		server.command("npt Dev give invisible");
		// The target is dropped when the command runs, before any tick.
		assertNull(zombie.getTarget());
		server.tick(30);
		assertNull(zombie.getTarget());
		server.command("npt Dev clear invisible");
		server.tick(1);
		assertSame(dev, zombie.getTarget());
	}

	@Test
	void onlyMobsWithin48DropDev() {
		// Targets are set by hand so both zombies start locked on; 40 is inside the 48-block range
		// and 60 is outside it.
		Zombie near = zombie(40);
		Zombie far = zombie(60);
		near.setTarget(dev);
		far.setTarget(dev);
		server.command("npt Dev give invisible");
		server.tick(1);
		assertNull(near.getTarget());
		assertSame(dev, far.getTarget());
	}

	@Test
	void forgedArmorStandingStillHidesAndMovingReveals() {
		server.tick(1);
		FeatureStateTest.wear(dev, 50, 50, 50, 50);
		Zombie zombie = zombie(2);
		// Together with the tick before the armor was put on, 39 more ticks are not enough; the
		// 40th hides him.
		server.tick(39);
		assertFalse(GodModeInvisibility.isInvisible(dev));
		assertSame(dev, zombie.getTarget());
		server.tick(1);
		assertTrue(GodModeInvisibility.isInvisible(dev));
		assertNull(zombie.getTarget());
		zombie.discard();

		// Walking keeps him hidden for 39 ticks, and two more end it.
		step(39);
		assertTrue(GodModeInvisibility.isInvisible(dev));
		step(2);
		assertFalse(GodModeInvisibility.isInvisible(dev));
	}

	@Test
	void takingArmorOffEndsAutoInvisibility() {
		FeatureStateTest.wear(dev, 50, 50, 50, 50);
		server.tick(45);
		assertTrue(GodModeInvisibility.isInvisible(dev));
		dev.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
		server.tick(1);
		assertFalse(GodModeInvisibility.isInvisible(dev));
	}
}
