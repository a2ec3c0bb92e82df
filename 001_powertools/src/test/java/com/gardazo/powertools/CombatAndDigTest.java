/*
 * Exercises the combat and digging powers end to end on a running test server. It covers loot sent
 * to the killer, the seckill hit and the area seckill request, the dig request that breaks a block
 * after several quick reports, and how these flags reach the client. Helpers spawn zombies into
 * server.level(), gather every ItemEntity in a fixed box around the origin, and forge a stack by
 * writing a GodModeEnchantBonus count onto it. Powers come either from "npt Dev give ..." commands
 * or from forged items held by the inherited dev player. A static DEATHS list shared by all tests
 * records damage sources.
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
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class CombatAndDigTest extends ServerTestBase {
    /**
     * Every LivingDeathEvent posted on the Forge bus appends its damage source here for the whole
     * run. The list is never cleared, so a test reads only its last element, the most recent
     * death.
     */
    private static final List<DamageSource> DEATHS = new ArrayList<>();

    static {
        // Registered once, when the class loads, so the single listener keeps collecting across
        // every test rather than per test.
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent e) -> DEATHS.add(e.getSource()));
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(server.level());
        zombie.m_6034_(x, 0, z);
        server.level().m_7967_(zombie);
        return zombie;
    }

    private List<ItemEntity> drops() {
        // A box reaching 99 blocks each way from the origin on every axis, with a predicate that
        // accepts every item entity. Drops outside the box are not seen.
        return server.level().m_6443_(ItemEntity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> true);
    }

    private List<Item> dropsNear(Entity entity) {
        // Keeps drops whose distance measure to the entity's coordinates is under 1.0 and maps
        // each to its item type, so a stack of several items counts once.
        return drops().stream().filter(e -> e.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()) < 1.0)
                .map(e -> e.m_32055_().m_41720_()).toList();
    }

    private void killByDev(Zombie zombie) {
        // Deals 100 damage through a player-attack source attributed to dev, far above a zombie's
        // health, then asserts the kill happened.
        zombie.m_6469_(dev.m_269291_().playerAttack(dev), 100.0F);
        assertFalse(zombie.m_6084_());
    }

    private static ItemStack forged(Item item, int bonus) {
        ItemStack stack = new ItemStack(item);
        // The bonus count alone marks the stack as forged, and later assertions read the same
        // count back to see how much was spent.
        GodModeEnchantBonus.set(stack, bonus);
        return stack;
    }

    private void dig(BlockPos pos, int reports) {
        // Each pass is one report of a hit on pos from the UP face. The dig tests show that four
        // quick reports break a block while three do not.
        for (int i = 0; i < reports; i++) {
            GodModeDigNetwork.sendToServer(pos, Direction.UP);
        }
    }

    // J10

    @Test
    void lootKillDropsEveryTableItemOnceAtTheKillersFeet() {
        // With loot on, all drops land at dev's feet: the four expected items, each exactly once.
        // The total of four in the whole box shows nothing fell elsewhere.
        server.command("npt Dev give loot");
        killByDev(zombie(10, 0));
        List<Item> atFeet = dropsNear(dev);
        assertEquals(Set.of(Items.f_42583_, Items.f_42416_, Items.f_42619_, Items.f_42620_), Set.copyOf(atFeet));
        assertEquals(4, atFeet.size(), atFeet.toString());
        assertEquals(4, drops().size());
    }

    @Test
    void forgedToolEnablesLootAndSpendsOneBonusButAPlainKillDropsOnlyTheRoll() {
        Zombie plain = zombie(10, 0);
        killByDev(plain);
        assertTrue(dropsNear(dev).isEmpty());
        // Without loot nothing reaches dev, and the zombie's own roll leaves at most two distinct
        // item types beside it.
        assertTrue(Set.copyOf(dropsNear(plain)).size() <= 2);

        ItemStack shears = forged(Items.f_42574_, 2);
        dev.m_21008_(InteractionHand.OFF_HAND, shears);
        killByDev(zombie(-10, 0));
        // The forged shears in the off hand turn loot on for this kill, and the bonus drops from 2
        // to 1.
        assertEquals(4, Set.copyOf(dropsNear(dev)).size());
        assertEquals(1, GodModeEnchantBonus.get(shears));
    }

    // J11

    @Test
    void seckillHitKillsOutrightWithTheSeckillDamageType() {
        server.command("npt Dev give seckill");
        Zombie zombie = zombie(2, 0);
        // A single attack from dev with seckill on ends the zombie. The death listener supplies
        // the source, whose causing entity must be dev and whose damage type message id must be
        // the mod's seckill id.
        dev.m_5706_(zombie);
        assertFalse(zombie.m_6084_());
        assertTrue(zombie.m_213877_());
        DamageSource source = DEATHS.get(DEATHS.size() - 1);
        assertEquals(dev, source.m_7639_());
        assertEquals("novoldpowertools.seckill", source.m_269150_().m_203334_().msgId());
    }

    @Test
    void forgedWeaponKillsUntilItsBonusIsSpent() {
        ItemStack trident = forged(Items.f_42713_, 1);
        dev.m_21008_(InteractionHand.MAIN_HAND, trident);
        Zombie first = zombie(2, 0);
        dev.m_5706_(first);
        assertFalse(first.m_6084_());
        // The one kill spends the trident's only bonus point, taking it from 1 to 0.
        assertEquals(0, GodModeEnchantBonus.get(trident));

        Zombie second = zombie(2, 0);
        dev.m_5706_(second);
        assertTrue(second.m_6084_());
        // With the bonus at 0 the second hit is an ordinary strike, and the zombie survives at
        // 19.0 health.
        assertEquals(19.0F, second.m_21223_());
    }

    @Test
    void seckillRequestKillsEveryNonPlayerInsideTheSphere() {
        server.command("npt Dev give seckill");
        alex.m_6034_(3, 0, 0);
        ArmorStand stand = EntityType.f_20529_.m_20615_(server.level());
        stand.m_6034_(20, 0, 0);
        server.level().m_7967_(stand);
        // All zombies stand at y 0. near is 10 away and diagonal about 63.64 (45 times the square
        // root of 2), so both are inside. edge is about 65.20 and corner about 70.71, so both are
        // outside. The radius therefore lies between 63.64 and 65.20.
        Zombie near = zombie(10, 0), diagonal = zombie(45, 45), edge = zombie(65.2, 0.5), corner = zombie(50, 50);

        GodModeSeckillNetwork.sendToServer();

        assertFalse(near.m_6084_());
        assertFalse(diagonal.m_6084_());
        assertTrue(stand.m_213877_());
        assertTrue(edge.m_6084_());
        assertTrue(corner.m_6084_());
        // alex stands inside the sphere, 3 blocks away, but players are spared: his health stays
        // at 20 and both players live.
        assertEquals(20.0F, alex.m_21223_());
        assertTrue(alex.m_6084_() && dev.m_6084_());
    }

    @Test
    void seckillRequestIsRefusedTooSoonWithFullHandsOrWithoutThePower() {
        Zombie zombie = zombie(5, 0);
        // Refused because dev does not yet have the seckill power.
        GodModeSeckillNetwork.sendToServer();
        assertTrue(zombie.m_6084_());

        server.command("npt Dev give seckill");
        // Refused because the off hand holds an item.
        dev.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42583_));
        GodModeSeckillNetwork.sendToServer();
        assertTrue(zombie.m_6084_());

        dev.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        GodModeSeckillNetwork.sendToServer();
        // Accepted once the off hand is empty, and this success starts the waiting period.
        assertFalse(zombie.m_6084_());

        Zombie next = zombie(5, 0);
        // 54 ticks after the last accepted request is still too soon. One more tick, 55 in all,
        // lets the next request through.
        server.tick(54);
        GodModeSeckillNetwork.sendToServer();
        assertTrue(next.m_6084_());
        server.tick(1);
        GodModeSeckillNetwork.sendToServer();
        assertFalse(next.m_6084_());
    }

    @Test
    void seckillAndDigStatesReachTheClientOnLoginRespawnAndChange() {
        server.command("npt Dev give seckill");
        server.command("npt Dev give dig");
        // The give command pushes the dig state to the client at once, and clear pushes its
        // removal.
        assertTrue(GodModeDigClient.isEnabled());
        server.command("npt Dev clear dig");
        assertFalse(GodModeDigClient.isEnabled());
        server.command("npt Dev give dig");

        // Forcing the client copy off first proves that the player-list call returning the new dev
        // sends the state again.
        GodModeDigClient.setEnabled(false);
        dev = server.server().m_6846_().m_11236_(dev, false);
        assertTrue(GodModeDigClient.isEnabled());

        // After dev leaves and is removed from the server, both client flags read false. Rejoining
        // must restore both.
        Minecraft.m_91087_().leave();
        server.server().m_6846_().m_11286_(dev);
        assertFalse(GodModeDigClient.isEnabled() || seckillClientEnabled());
        server.join("Dev");
        assertTrue(GodModeDigClient.isEnabled());
        assertTrue(seckillClientEnabled());
    }

    private static boolean seckillClientEnabled() {
        try {
            // Reads the private static enabled field of GodModeSeckillClient by reflection. A
            // missing or inaccessible field fails the test as an AssertionError.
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
        server.level().m_7731_(pos, Blocks.CHEST.m_49966_(), 3);
        // The chest's block entity gets a bonus of 7 in its persistent data, which must be carried
        // through the dig onto the dropped item.
        server.level().m_7702_(pos).getPersistentData().m_128405_(GodModeEnchantBonus.TAG, 7);

        dig(pos, 4);

        assertTrue(server.level().m_8055_(pos).m_60795_());
        // Exactly one drop appears, the chest item, and it carries the same bonus of 7.
        assertEquals(List.of(Blocks.CHEST.m_5456_()), drops().stream().map(e -> e.m_32055_().m_41720_()).toList());
        assertEquals(7, GodModeEnchantBonus.get(drops().get(0).m_32055_()));
    }

    @Test
    void fewerSlowOrFarReportsBreakNothing() throws InterruptedException {
        server.command("npt Dev give dig");
        BlockPos pos = new BlockPos(2, 0, 0);
        BlockPos far = new BlockPos(6, 0, 0);
        server.level().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        server.level().m_7731_(far, Blocks.f_50069_.m_49966_(), 3);

        // Three reports, a 150 ms pause, then one more do not count as four quick reports, so the
        // block stays.
        dig(pos, 3);
        Thread.sleep(150);
        dig(pos, 1);
        assertFalse(server.level().m_8055_(pos).m_60795_());
        // Four quick reports on far at x 6 break nothing, while the same four on pos at x 2
        // succeed.
        dig(far, 4);
        assertFalse(server.level().m_8055_(far).m_60795_());
        dig(pos, 4);
        assertTrue(server.level().m_8055_(pos).m_60795_());
    }

    @Test
    void forgedToolDigsWithoutTheFlagAndSpendsOneBonusPerBlock() {
        BlockPos pos = new BlockPos(2, 0, 0);
        server.level().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // With neither the dig flag nor a forged tool, four reports do nothing.
        dig(pos, 4);
        assertFalse(server.level().m_8055_(pos).m_60795_());

        ItemStack shears = forged(Items.f_42574_, 3);
        dev.m_21008_(InteractionHand.MAIN_HAND, shears);
        dig(pos, 4);
        assertTrue(server.level().m_8055_(pos).m_60795_());
        // The forged shears in the main hand dig the block, and their bonus drops from 3 to 2.
        assertEquals(2, GodModeEnchantBonus.get(shears));

        server.command("npt Dev give dig");
        server.level().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        dig(pos, 4);
        assertTrue(server.level().m_8055_(pos).m_60795_());
        // Once the dig flag is held, digging costs the shears nothing, and the bonus stays at 2.
        assertEquals(2, GodModeEnchantBonus.get(shears));
    }

    @Test
    void digFlagCancelsVanillaBlockBreaking() {
        dev.f_8941_.m_143473_(GameType.CREATIVE);
        BlockPos pos = new BlockPos(2, 0, 0);
        server.level().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        server.command("npt Dev give dig");
        // With the flag on, the normal creative break handler leaves the block in place. After the
        // flag is cleared, the same call removes it.
        dev.f_8941_.handleBlockBreakAction(pos, Direction.UP);
        assertFalse(server.level().m_8055_(pos).m_60795_());
        server.command("npt Dev clear dig");
        dev.f_8941_.handleBlockBreakAction(pos, Direction.UP);
        assertTrue(server.level().m_8055_(pos).m_60795_());
    }
}
