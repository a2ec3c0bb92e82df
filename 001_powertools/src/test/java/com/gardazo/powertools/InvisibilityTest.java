/*
 * Checks how the invisible grant, and standing still in forged armor, make mobs drop Dev as a
 * target and not pick him again. Zombies are spawned at an x offset from Dev and their target is
 * read after ticks; wearForgedArmor is static so that InvincibilityTest can reuse it. Alex is
 * moved to 200, 0, 200 before each test so the zombies near Dev have no other player to target.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvisibilityTest extends ServerTestBase {
    @BeforeEach
    void setUp() {
        server.player("Alex").m_6034_(200, 0, 200);
    }

    private Zombie zombie(double dx) {
        // Places the zombie dx blocks east of Dev at his height.
        Zombie zombie = EntityType.f_20501_.m_20615_(server.level());
        zombie.m_6034_(dev.m_20185_() + dx, dev.m_20186_(), dev.m_20189_());
        server.level().m_7967_(zombie);
        return zombie;
    }

    static void wearForgedArmor(ServerPlayer player, int bonus) {
        // names and slots are matched by index, feet to head, and every piece gets the same bonus.
        String[] names = {"diamond_boots", "diamond_leggings", "diamond_chestplate", "diamond_helmet"};
        EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int i = 0; i < 4; i++) {
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(names[i])));
            GodModeEnchantBonus.set(stack, bonus);
            player.m_8061_(slots[i], stack);
        }
    }

    @Test
    void invisibleDevIsDroppedAndNotRetargeted() {
        Zombie zombie = zombie(3);
        server.tick(1);
        assertSame(dev, zombie.m_5448_());
        server.command("npt Dev give invisible");
        // The command clears the target at once, before any tick.
        assertNull(zombie.m_5448_());
        server.tick(30);
        assertNull(zombie.m_5448_());
        server.command("npt Dev clear invisible");
        server.tick(1);
        assertSame(dev, zombie.m_5448_());
    }

    @Test
    void onlyMobsWithin48DropDev() {
        // At 40 blocks the zombie drops Dev, but at 60 it keeps him, which shows the 48-block
        // range.
        Zombie near = zombie(40);
        Zombie far = zombie(60);
        near.m_6710_(dev);
        far.m_6710_(dev);
        server.command("npt Dev give invisible");
        server.tick(1);
        assertNull(near.m_5448_());
        assertSame(dev, far.m_5448_());
    }

    @Test
    void forgedArmorStandingStillHidesAndMovingReveals() {
        server.tick(1);
        wearForgedArmor(dev, 50);
        Zombie zombie = zombie(2);
        // With the tick at the start of the test, Dev is still visible after 39 still ticks and
        // hidden after the 40th.
        server.tick(39);
        assertFalse(GodModeInvisibility.isInvisible(dev));
        assertSame(dev, zombie.m_5448_());
        server.tick(1);
        assertTrue(GodModeInvisibility.isInvisible(dev));
        assertNull(zombie.m_5448_());
        zombie.m_146870_();

        // Moving 0.1 a tick keeps him hidden for 39 ticks, and two more moving ticks reveal him.
        for (int i = 0; i < 39; i++) {
            dev.m_6034_(dev.m_20185_() + 0.1, dev.m_20186_(), dev.m_20189_());
            server.tick(1);
        }
        assertTrue(GodModeInvisibility.isInvisible(dev));
        for (int i = 0; i < 2; i++) {
            dev.m_6034_(dev.m_20185_() + 0.1, dev.m_20186_(), dev.m_20189_());
            server.tick(1);
        }
        assertFalse(GodModeInvisibility.isInvisible(dev));
    }

    @Test
    void takingArmorOffEndsAutoInvisibility() {
        wearForgedArmor(dev, 50);
        server.tick(45);
        assertTrue(GodModeInvisibility.isInvisible(dev));
        // Emptying one armor slot ends the hiding on the next tick.
        dev.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        server.tick(1);
        assertFalse(GodModeInvisibility.isInvisible(dev));
    }
}
