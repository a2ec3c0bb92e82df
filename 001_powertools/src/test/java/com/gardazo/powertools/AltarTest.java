/*
 * Runs the altar end to end on a test server with the player dev. The helpers place the altar from
 * the stone at CLICKED, open its menu with a given amount of dust, press start through the client
 * connection, and check that the last chat line matches a translation key. The tests cover
 * building and re-spawning collision boxes, the 600-tick charge with its light stages and sounds,
 * and dismantling after opening. They also cover refusals for space, obstruction, dust, a running
 * clear or a broken altar, the radius-72 clear job and its resume after a reload, and resistance
 * to breaking except by a forged tool or the dig power.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AltarTest extends ServerTestBase {
    /**
     * With dev at (0.5, 64, 0.5), a placement from CLICKED puts the master block at CORE, five up
     * and four along +z. That is the centre column of the 9 by 9 floor at y 63, which spans x
     * -4..4 and z 0..8.
     */
    private static final BlockPos CLICKED = new BlockPos(0, 63, 0);
    private static final BlockPos CORE = new BlockPos(0, 68, 4);
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        level = server.level();
        // dev stands on top of the stone set at CLICKED, so a click on its top face is within
        // reach.
        dev.m_6034_(0.5, 64, 0.5);
        level.m_7731_(CLICKED, Blocks.f_50069_.m_49966_(), 3);
    }

    /**
     * Puts held in the main hand first, so the item-use call sees the same stack the player holds,
     * then clicks the UP face of clicked.
     */
    private InteractionResult use(ServerPlayer player, BlockPos clicked, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        return player.f_8941_.m_7179_(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(clicked), Direction.UP, clicked, false));
    }

    private InteractionResult place(BlockPos clicked) {
        return use(dev, clicked, new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
    }

    private AnnihilationAltarEntity placeAltar() {
        // The cast fails if placement put anything other than the altar's block entity at CORE.
        assertEquals(InteractionResult.CONSUME, place(CLICKED));
        return (AnnihilationAltarEntity) level.m_7702_(CORE);
    }

    private static void said(ServerPlayer player, String key) {
        // Comparing the resolved text to the raw key makes a missing lang entry fail here, rather
        // than letting a message of the bare key pass.
        String text = Component.m_237115_("altar.novoldpowertools." + key).getString();
        assertNotEquals("altar.novoldpowertools." + key, text);
        List<Component> got = player.receivedMessages;
        assertFalse(got.isEmpty(), key);
        // Only the most recent message is compared, so each call checks the reply to the action
        // just before it.
        assertEquals(text, got.get(got.size() - 1).getString());
    }

    private static int light() {
        // Read from the client level, so this checks the CHARGE_LIGHT value after it has been
        // synced, not just the server state.
        return Minecraft.m_91087_().f_91073_.m_8055_(CORE).m_61143_(AnnihilationAltarBlock.CHARGE_LIGHT);
    }

    private void pressStart(AltarMenu menu) {
        // Going through the client connection with the menu's container id sends the same packet a
        // real click sends, so the server's button handling is exercised.
        Minecraft.m_91087_().m_91403_().m_104955_(new ServerboundContainerButtonClickPacket(menu.f_38840_, AltarMenu.BUTTON_START));
    }

    private AltarMenu openWithDust(int count) {
        // An empty-handed use on the core opens AltarMenu.
        assertEquals(InteractionResult.CONSUME, use(dev, CORE, ItemStack.f_41583_));
        AltarMenu menu = assertInstanceOf(AltarMenu.class, dev.f_36096_);
        dev.m_150109_().m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), count));
        // Menu slot 0 is the altar's slot and 27 main-inventory slots follow, so slot 28 is
        // inventory slot 0, the first hotbar slot. Quick-moving it pushes the dust into the altar.
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, dev);
        return menu;
    }

    private int collisions() {
        // Only boxes whose belongsTo(CORE) is true are counted, so boxes of another altar nearby
        // do not change the result.
        return level.m_6443_(AltarCollisionEntity.class, new AABB(CORE).m_82377_(6, 10, 6), c -> c.belongsTo(CORE)).size();
    }

    @Test
    void usingTheItemBuildsTheAltarAhead() {
        placeAltar();
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        assertEquals(AnnihilationAltarBlock.MASTER, level.m_8055_(CORE).m_61143_(AnnihilationAltarBlock.PART));
        assertTrue(dev.m_21205_().m_41619_());
        for (int x = -4; x <= 4; x++) for (int z = 0; z <= 8; z++)
            assertSame(Blocks.f_50752_, level.m_8055_(new BlockPos(x, 63, z)).m_60734_());
        // The collision boxes are only found one tick after placement.
        server.tick(1);
        List<AltarCollisionEntity> boxes = level.m_6443_(AltarCollisionEntity.class, new AABB(CORE).m_82377_(6, 10, 6), c -> true);
        assertEquals(AltarGeometry.COLLISION.size(), boxes.size());
        for (AltarCollisionEntity entity : boxes) {
            AltarGeometry.Box box = AltarGeometry.COLLISION.get(entity.boxIndex());
            AABB at = entity.m_20191_();
            // Each box sits at the geometry box offset by (0, 64, 4); for example, a box with minY
            // 0 starts at y 64.
            assertEquals(List.of(box.minX(), 64 + box.minY(), 4 + box.minZ(), box.maxX(), 64 + box.maxY(), 4 + box.maxZ()),
                    List.of(at.f_82288_, at.f_82289_, at.f_82290_, at.f_82291_, at.f_82292_, at.f_82293_));
        }
        // After one box is discarded, the count is full again within 40 ticks, so the altar puts
        // back missing boxes.
        boxes.get(2).m_146870_();
        server.tick(40);
        assertEquals(AltarGeometry.COLLISION.size(), collisions());
    }

    @Test
    void chargeRunsItsStagesThenOpensAndDismantles() {
        AnnihilationAltarEntity altar = placeAltar();
        AltarMenu menu = openWithDust(64);
        AltarMenu client = assertInstanceOf(AltarMenu.class, Minecraft.m_91087_().f_91074_.f_36096_);
        assertSame(altar, client.f_38839_.get(0).f_40218_);
        assertEquals(64, client.dustCount());
        pressStart(menu);
        assertTrue(altar.armed());
        assertTrue(altar.m_7983_());
        assertSame(dev.f_36095_, dev.f_36096_);
        said(dev, "armed");
        // Pairs of ticks to run and the expected CHARGE_LIGHT, cumulative from the start press.
        // Light is 0 through tick 179, 1 from tick 180, 2 from tick 330 and 3 from tick 480.
        int[][] stages = {{179, 0}, {1, 1}, {149, 1}, {1, 2}, {149, 2}, {1, 3}};
        for (int[] stage : stages) {
            server.tick(stage[0]);
            assertEquals(stage[1], light());
        }
        // At 599 ticks the core is still closed; it opens on tick 600, the 30-second charge at 20
        // ticks per second.
        server.tick(119);
        assertFalse(level.m_8055_(CORE).m_61143_(AnnihilationAltarBlock.OPEN));
        server.tick(1);
        assertTrue(altar.opening());
        assertTrue(level.m_8055_(CORE).m_61143_(AnnihilationAltarBlock.OPEN));
        assertEquals(15, level.m_8055_(CORE).m_60791_());
        List<Level.PlayedSound> sounds = level.playedSounds;
        // The f_11739_ sound plays exactly three times during the charge, with pitch rising 0.8,
        // 1.3, 1.8 in order.
        assertEquals(List.of(0.8F, 1.3F, 1.8F), sounds.stream().filter(s -> s.sound() == SoundEvents.f_11739_).map(Level.PlayedSound::pitch).toList());
        assertEquals(SoundEvents.f_12377_.m_203334_(), sounds.get(sounds.size() - 1).sound());
        assertTrue(sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11736_));
        assertTrue(sounds.stream().filter(s -> s.sound() == SoundEvents.f_12376_).count() > 15);
        // The structure stands for 14 ticks after opening and is gone on the 15th. By then no
        // collision boxes remain, nothing is dropped within 16 blocks, and a clear job is running.
        server.tick(14);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        server.tick(1);
        assertTrue(level.m_8055_(CORE).m_60795_());
        assertEquals(0, collisions());
        assertTrue(level.m_6443_(ItemEntity.class, new AABB(CORE).m_82400_(16), e -> true).isEmpty());
        assertTrue(GodModeForgedTnt.hasActiveJob(level));
    }

    @Test
    void placementNeedsSpaceAndConfirmsAnObstructedSpot() {
        // A click at y 312 leaves no room for the structure above it.
        assertEquals(InteractionResult.FAIL, place(new BlockPos(0, 312, 0)));
        said(dev, "space");
        // With m_61917_(10) on the level's m_6857_(), the footprint at CLICKED no longer fits,
        // giving the same space reply; 1000 restores room.
        level.m_6857_().m_61917_(10);
        assertEquals(InteractionResult.FAIL, place(CLICKED));
        said(dev, "space");
        level.m_6857_().m_61917_(1000);
        BlockPos stone = new BlockPos(3, 64, 7); // on the bottom layer
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        // A single block inside the footprint refuses placement with the obstructed reply. Nothing
        // is built and the item stays in hand.
        assertEquals(InteractionResult.FAIL, place(CLICKED));
        said(dev, "obstructed");
        assertTrue(level.m_8055_(CORE).m_60795_());
        assertFalse(dev.m_21205_().m_41619_());
        level.m_7731_(CORE, Blocks.f_50069_.m_49966_(), 3);
        // A second use at the same spot goes ahead even though CORE now holds stone as well. The
        // build removes the obstructing stone.
        assertEquals(InteractionResult.CONSUME, use(dev, CLICKED, dev.m_21205_()));
        assertTrue(level.m_8055_(stone).m_60795_());
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
    }

    @Test
    void slotTakesDustOnlyAndStartNeedsAFullStack() {
        AnnihilationAltarEntity altar = placeAltar();
        // 63 dust is one short of the stack that start needs.
        AltarMenu menu = openWithDust(63);
        dev.m_150109_().m_6836_(1, new ItemStack(Items.f_42416_, 5));
        // The other item is quick-moved from menu slot 29, inventory slot 1, but the altar slot
        // refuses it.
        menu.m_150399_(29, 0, ClickType.QUICK_MOVE, dev);
        assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(Items.f_42416_)));
        // Quick-moving menu slot 1, the first main-inventory slot, sends the stack to the hotbar
        // at inventory slot 0.
        menu.m_150399_(1, 0, ClickType.QUICK_MOVE, dev);
        assertEquals(5, dev.m_150109_().m_8020_(0).m_41613_(), "from the inventory to the hotbar");
        assertEquals(63, altar.m_8020_(0).m_41613_());
        pressStart(menu);
        // With 63 dust, start replies need_dust and consumes nothing.
        said(dev, "need_dust");
        assertFalse(altar.armed());
        assertEquals(63, altar.m_8020_(0).m_41613_());
        dev.m_150109_().m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 1));
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, dev);
        pressStart(menu);
        assertTrue(altar.armed());
        // Once the altar is armed, using it replies armed_locked and opens no menu, so the
        // player's open menu stays the inventory menu.
        assertEquals(InteractionResult.CONSUME, use(dev, CORE, ItemStack.f_41583_));
        said(dev, "armed_locked");
        assertSame(dev.f_36095_, dev.f_36096_);
    }

    @Test
    void startRefusesWhileAClearRunsOrOnABrokenAltar() {
        // This placement's core lands at other. m_46747_ then leaves that altar incomplete, and
        // start fails there even with a full stack.
        assertEquals(InteractionResult.CONSUME, place(new BlockPos(0, 63, -12)));
        BlockPos other = new BlockPos(0, 67, -8);
        AnnihilationAltarEntity broken = (AnnihilationAltarEntity) level.m_7702_(other);
        broken.m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        level.m_46747_(other);
        assertFalse(broken.start(dev));
        said(dev, "incomplete");
        AnnihilationAltarEntity altar = placeAltar();
        AltarMenu menu = openWithDust(64);
        // A clear job anywhere in the level makes start reply busy, and the dust stays in the
        // slot.
        GodModeForgedTnt.startClear(level, new BlockPos(1000, 64, 1000));
        pressStart(menu);
        said(dev, "busy");
        assertFalse(altar.armed());
        assertEquals(64, altar.m_8020_(0).m_41613_());
    }

    private static Object client(String field) throws ReflectiveOperationException {
        // Reads a private static field of GodModeForgedTntClient; field names are looked up at run
        // time, so a rename fails here.
        Field f = GodModeForgedTntClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    // The clear works to a time budget per tick, so the ticks it needs depend on the machine.
    private void tickUntil(BooleanSupplier done) {
        // After 120 seconds of wall time the loop stops and the assertion below fails, rather than
        // the test hanging.
        long deadline = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) server.tick(1);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void launchedAltarClearsRadius72AroundItsChunkCentre() throws ReflectiveOperationException {
        // CORE's chunk centre is (8, 8). The three stones are 60, 72 and 73 blocks from it along
        // x, testing that the radius of 72 is inclusive.
        BlockPos mid = new BlockPos(8 + 60, 70, 8), inside = new BlockPos(8 + 72, 70, 8), outside = new BlockPos(8 + 73, 70, 8);
        level.m_7731_(mid, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(inside, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(outside, Blocks.f_50069_.m_49966_(), 3);
        Zombie near = zombie(60, 8), far = zombie(90, 8);
        placeAltar();
        pressStart(openWithDust(64));
        // 615 ticks is 600 ticks of charge plus the 15 ticks before dismantling, the point at
        // which the clear starts.
        server.tick(615);
        assertTrue(GodModeForgedTnt.hasActiveJob(level));
        // The beam centre is the chunk centre at y 68.5, half a block above CORE's y.
        assertEquals(new Vec3(8, 68.5, 8), client("beamCenter"));
        assertEquals(72, client("beamRadius"));
        assertTrue(Minecraft.m_91087_().f_91073_.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11737_));
        // The job's saved Phase stays 0 for an amount of work that depends on the machine, so the
        // test waits for it to change, then expects 1.
        tickUntil(() -> AltarClearSavedData.get(level).task().m_128451_("Phase") != 0);
        assertEquals(1, AltarClearSavedData.get(level).task().m_128451_("Phase"));
        assertNotNull(dev.m_21124_(MobEffects.f_19620_));
        // In phase 1, the zombie 60 blocks out and the near stones are already gone, while the
        // stone at 72 is only checked once the job has finished.
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
        assertTrue(level.m_8055_(mid).m_60795_());
        assertTrue(level.m_8055_(CLICKED).m_60795_());
        tickUntil(() -> !GodModeForgedTnt.hasActiveJob(level));
        assertTrue(level.m_8055_(inside).m_60795_());
        assertSame(Blocks.f_50069_, level.m_8055_(outside).m_60734_());
        assertNull(dev.m_21124_(MobEffects.f_19620_));
        // When the job ends, its saved task compound is empty.
        assertTrue(AltarClearSavedData.get(level).task().m_128456_());
    }

    @Test
    void clearSealsTheRimAndResumesAfterTheLevelReloads() {
        // startClear at (2, 60, 3) centres on the chunk centre (8, 8), so rim is 73 blocks out,
        // one past the radius. It has stone below it.
        BlockPos rim = new BlockPos(8 + 73, 64, 8);
        level.m_7731_(rim.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(rim, Blocks.f_49990_.m_49966_(), 3);
        GodModeForgedTnt.startClear(level, new BlockPos(2, 60, 3));
        server.tick(3);
        // Unloading the level drops the in-memory job. Loading it again restores the job from
        // saved data.
        server.server().unloadLevel(Level.f_46428_);
        assertFalse(GodModeForgedTnt.hasActiveJob(level));
        ServerLevel reloaded = server.server().loadLevel(Level.f_46428_);
        assertTrue(GodModeForgedTnt.hasActiveJob(reloaded));
        BlockPos late = new BlockPos(10, 64, 10);
        // A block placed after the reload is still cleared, so the resumed job works from the
        // world as it is now.
        reloaded.m_7731_(late, Blocks.f_50069_.m_49966_(), 3);
        tickUntil(() -> !GodModeForgedTnt.hasActiveJob(reloaded));
        // The block placed at rim is replaced with stone when the clear finishes.
        assertSame(Blocks.f_50069_, reloaded.m_8055_(rim).m_60734_());
        assertTrue(reloaded.m_8055_(late).m_60795_());
    }

    @Test
    void altarRefusesBreakingAndRestoresItsCore() {
        AnnihilationAltarEntity altar = placeAltar();
        altar.m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        ServerPlayer alex = server.player("Alex");
        alex.m_6034_(0.5, 64, 0.5);
        // m_9280_ on CORE returns false for Alex in his starting game mode.
        assertFalse(alex.f_8941_.m_9280_(CORE));
        alex.f_8941_.m_143473_(GameType.CREATIVE);
        alex.f_8941_.handleBlockBreakAction(CORE, Direction.UP);
        // Neither a creative break action nor an explosion of power 6 at the core removes the
        // altar.
        level.m_254849_(null, 0.5, 68.5, 4.5, 6, Level.ExplosionInteraction.TNT);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        // Overwriting the core with stone is undone. The block entity there still holds the 64
        // dust set above.
        level.m_7731_(CORE, Blocks.f_50069_.m_49966_(), 3);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        assertEquals(64, ((AnnihilationAltarEntity) level.m_7702_(CORE)).m_8016_(0).m_41613_());

        alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42574_));
        // A tool forged to level 3 breaks the altar outright: no core, no boxes and no drops
        // within 2 blocks.
        server.command("npt Alex give enchant 3");
        alex.f_8941_.handleBlockBreakAction(CORE, Direction.UP);
        assertTrue(level.m_8055_(CORE).m_60795_());
        assertEquals(0, collisions());
        assertTrue(level.m_6443_(ItemEntity.class, new AABB(CORE).m_82400_(2), e -> true).isEmpty());

        placeAltar();
        server.command("npt Alex give dig");
        alex.f_8941_.m_143473_(GameType.SURVIVAL);
        alex.m_6034_(0.5, 66, 1.5);
        alex.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Calling handleDigRequest DIG_REPORT_TICKS times in survival breaks the altar and drops
        // exactly one altar item.
        for (int i = 0; i < GodModeDigLogic.DIG_REPORT_TICKS; i++) GodModeDigLogic.handleDigRequest(alex, CORE, Direction.UP);
        assertTrue(level.m_8055_(CORE).m_60795_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(CORE).m_82400_(2), e -> true);
        assertEquals(1, drops.size());
        assertSame(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get(), drops.get(0).m_32055_().m_41720_());
    }
}
