/*
 * Server-side tests for the annihilation altar. Using its item on the ground builds a multiblock
 * whose master sits at CORE, and a menu takes Create Dust. A start button arms it, and a timed
 * charge then lights it in stages, opens it, dismantles it and launches a world clear. The tests
 * follow that clear through its saved-data task until it ends. Helpers act through the dev
 * player's main hand and read the last chat line to check translated altar keys. Some checks read
 * the client level through Minecraft.getInstance(), so they see only what has been synced.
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
     * The stone the item is used on. Building turns it and its 9 by 9 surroundings (x -4..4, z
     * 0..8) into bedrock.
     */
    private static final BlockPos CLICKED = new BlockPos(0, 63, 0);
    /**
     * Master position: five blocks above CLICKED and four ahead, which is the centre column of the
     * 9 by 9 base.
     */
    private static final BlockPos CORE = new BlockPos(0, 68, 4);
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        level = server.level();
        // The player stands on CLICKED so the built altar lies ahead and no collision box spawns
        // inside them.
        dev.setPos(0.5, 64, 0.5);
        // Flag 3 notifies neighbours and sends the change to clients, so the client level sees the
        // block too.
        level.setBlock(CLICKED, Blocks.STONE.defaultBlockState(), 3);
    }

    private InteractionResult use(ServerPlayer player, BlockPos clicked, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Runs the same server path as a real right-click on the top face, so the result and any
        // chat message come from the item's own use logic.
        return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false));
    }

    private InteractionResult place(BlockPos clicked) {
        return use(dev, clicked, new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
    }

    private AnnihilationAltarEntity placeAltar() {
        assertEquals(InteractionResult.CONSUME, place(CLICKED));
        // A null or non-altar entity here means the master did not end up at CORE, and the later
        // calls fail fast.
        return (AnnihilationAltarEntity) level.getBlockEntity(CORE);
    }

    private static void said(ServerPlayer player, String key) {
        String text = Component.translatable("altar.novoldpowertools." + key).getString();
        // getString returns the key itself when no translation exists, so this guards against
        // comparing a missing lang entry with itself.
        assertNotEquals("altar.novoldpowertools." + key, text);
        List<Component> got = player.receivedMessages;
        assertFalse(got.isEmpty(), key);
        // Only the newest message is checked, so this must be called right after the action that
        // should produce it.
        assertEquals(text, got.get(got.size() - 1).getString());
    }

    private static int light() {
        // Reads the client copy of the block state, so it shows the light level after it has been
        // synced, not the server's own value.
        return Minecraft.getInstance().level.getBlockState(CORE).getValue(AnnihilationAltarBlock.CHARGE_LIGHT);
    }

    private void pressStart(AltarMenu menu) {
        // Sent through the client connection so the press reaches the menu through the normal
        // button-click handler.
        Minecraft.getInstance().getConnection().send(new ServerboundContainerButtonClickPacket(menu.containerId, AltarMenu.BUTTON_START));
    }

    private AltarMenu openWithDust(int count) {
        assertEquals(InteractionResult.CONSUME, use(dev, CORE, ItemStack.EMPTY));
        AltarMenu menu = assertInstanceOf(AltarMenu.class, dev.containerMenu);
        dev.getInventory().setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), count));
        // Menu slot 28 is the hotbar slot backed by inventory index 0: one altar slot plus 27
        // main-inventory slots come first. A quick-move from there sends the dust into the altar
        // slot.
        menu.clicked(28, 0, ClickType.QUICK_MOVE, dev);
        return menu;
    }

    private int collisions() {
        // Counts only boxes whose owner is CORE, within 6 blocks sideways and 10 vertically, so
        // boxes of another altar are ignored.
        return level.getEntitiesOfClass(AltarCollisionEntity.class, new AABB(CORE).inflate(6, 10, 6), c -> c.belongsTo(CORE)).size();
    }

    @Test
    void usingTheItemBuildsTheAltarAhead() {
        placeAltar();
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        // The block entity at CORE is only half the check; the PART property must also mark it as
        // the master piece.
        assertEquals(AnnihilationAltarBlock.MASTER, level.getBlockState(CORE).getValue(AnnihilationAltarBlock.PART));
        assertTrue(dev.getMainHandItem().isEmpty());
        for (int x = -4; x <= 4; x++) for (int z = 0; z <= 8; z++)
            assertSame(Blocks.BEDROCK, level.getBlockState(new BlockPos(x, 63, z)).getBlock());
        // One tick lets the altar spawn its collision entities.
        server.tick(1);
        List<AltarCollisionEntity> boxes = level.getEntitiesOfClass(AltarCollisionEntity.class, new AABB(CORE).inflate(6, 10, 6), c -> true);
        assertEquals(AltarGeometry.COLLISION.size(), boxes.size());
        for (AltarCollisionEntity entity : boxes) {
            AltarGeometry.Box box = AltarGeometry.COLLISION.get(entity.boxIndex());
            AABB at = entity.getBoundingBox();
            // Box geometry is relative to x 0, y 64, z 4, the block above CLICKED on the altar's
            // centre line, so each entity's box is the geometry shifted by (0, 64, 4).
            assertEquals(List.of(box.minX(), 64 + box.minY(), 4 + box.minZ(), box.maxX(), 64 + box.maxY(), 4 + box.maxZ()),
                    List.of(at.minX, at.minY, at.minZ, at.maxX, at.maxY, at.maxZ));
        }
        // Removing one box checks that the altar spawns missing boxes again within 40 ticks.
        boxes.get(2).discard();
        server.tick(40);
        assertEquals(AltarGeometry.COLLISION.size(), collisions());
    }

    @Test
    void chargeRunsItsStagesThenOpensAndDismantles() {
        AnnihilationAltarEntity altar = placeAltar();
        AltarMenu menu = openWithDust(64);
        AltarMenu client = assertInstanceOf(AltarMenu.class, Minecraft.getInstance().player.containerMenu);
        assertSame(altar, client.slots.get(0).container);
        assertEquals(64, client.dustCount());
        pressStart(menu);
        // Pressing start consumes the full stack (isEmpty below) and closes the menu back to the
        // player's inventory menu.
        assertTrue(altar.armed());
        assertTrue(altar.isEmpty());
        assertSame(dev.inventoryMenu, dev.containerMenu);
        said(dev, "armed");
        // Pairs of ticks to run and the expected light. The cumulative ticks are 179→0, 180→1,
        // 329→1, 330→2, 479→2, 480→3, so the light steps every 150 ticks from tick 180.
        int[][] stages = {{179, 0}, {1, 1}, {149, 1}, {1, 2}, {149, 2}, {1, 3}};
        for (int[] stage : stages) {
            server.tick(stage[0]);
            assertEquals(stage[1], light());
        }
        // Tick 599 after start is still closed, and tick 600, 30 seconds at 20 ticks per second,
        // opens the altar.
        server.tick(119);
        assertFalse(level.getBlockState(CORE).getValue(AnnihilationAltarBlock.OPEN));
        server.tick(1);
        assertTrue(altar.opening());
        assertTrue(level.getBlockState(CORE).getValue(AnnihilationAltarBlock.OPEN));
        assertEquals(15, level.getBlockState(CORE).getLightEmission());
        List<Level.PlayedSound> sounds = level.playedSounds;
        // One power-select sound per light stage, rising in pitch.
        assertEquals(List.of(0.8F, 1.3F, 1.8F), sounds.stream().filter(s -> s.sound() == SoundEvents.BEACON_POWER_SELECT).map(Level.PlayedSound::pitch).toList());
        assertEquals(SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), sounds.get(sounds.size() - 1).sound());
        assertTrue(sounds.stream().anyMatch(s -> s.sound() == SoundEvents.BEACON_ACTIVATE));
        assertTrue(sounds.stream().filter(s -> s.sound() == SoundEvents.RESPAWN_ANCHOR_CHARGE).count() > 15);
        // At 614 ticks the structure still stands. At 615 it is gone with no boxes and no item
        // drops, and a clear job is running.
        server.tick(14);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        server.tick(1);
        assertTrue(level.getBlockState(CORE).isAir());
        assertEquals(0, collisions());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(CORE).inflate(16), e -> true).isEmpty());
        assertTrue(GodModeForgedTnt.hasActiveJob(level));
    }

    @Test
    void placementNeedsSpaceAndConfirmsAnObstructedSpot() {
        // A spot this close to the top of the world leaves no room for the structure.
        assertEquals(InteractionResult.FAIL, place(new BlockPos(0, 312, 0)));
        said(dev, "space");
        // A border of size 10 around the origin ends at z 5, short of the base's z 8.
        level.getWorldBorder().setSize(10);
        assertEquals(InteractionResult.FAIL, place(CLICKED));
        said(dev, "space");
        level.getWorldBorder().setSize(1000);
        BlockPos stone = new BlockPos(3, 64, 7); // on the bottom layer
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // A block in the footprint makes the first use only warn: nothing is built and the item
        // stays in hand.
        assertEquals(InteractionResult.FAIL, place(CLICKED));
        said(dev, "obstructed");
        assertTrue(level.getBlockState(CORE).isAir());
        assertFalse(dev.getMainHandItem().isEmpty());
        level.setBlock(CORE, Blocks.STONE.defaultBlockState(), 3);
        // Using the item again on the same spot confirms it. The altar is built anyway and the
        // stone in the way is removed, even with CORE itself set to stone.
        assertEquals(InteractionResult.CONSUME, use(dev, CLICKED, dev.getMainHandItem()));
        assertTrue(level.getBlockState(stone).isAir());
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
    }

    @Test
    void slotTakesDustOnlyAndStartNeedsAFullStack() {
        AnnihilationAltarEntity altar = placeAltar();
        AltarMenu menu = openWithDust(63);
        dev.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        // Iron cannot enter the altar slot, so the quick-move sends it from hotbar slot 29 into
        // the main inventory instead.
        menu.clicked(29, 0, ClickType.QUICK_MOVE, dev);
        assertFalse(menu.slots.get(0).mayPlace(new ItemStack(Items.IRON_INGOT)));
        menu.clicked(1, 0, ClickType.QUICK_MOVE, dev);
        assertEquals(5, dev.getInventory().getItem(0).getCount(), "from the inventory to the hotbar");
        assertEquals(63, altar.getItem(0).getCount());
        // 63 dust refuses to arm and keeps the dust in place.
        pressStart(menu);
        said(dev, "need_dust");
        assertFalse(altar.armed());
        assertEquals(63, altar.getItem(0).getCount());
        dev.getInventory().setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 1));
        // One more dust makes 64, and start now arms.
        menu.clicked(28, 0, ClickType.QUICK_MOVE, dev);
        pressStart(menu);
        assertTrue(altar.armed());
        // Using an armed altar with an empty hand opens no menu and only says it is locked.
        assertEquals(InteractionResult.CONSUME, use(dev, CORE, ItemStack.EMPTY));
        said(dev, "armed_locked");
        assertSame(dev.inventoryMenu, dev.containerMenu);
    }

    @Test
    void startRefusesWhileAClearRunsOrOnABrokenAltar() {
        // Builds a second altar away from the first, so its block entity can be pulled out of the
        // level below.
        assertEquals(InteractionResult.CONSUME, place(new BlockPos(0, 63, -12)));
        BlockPos other = new BlockPos(0, 67, -8);
        AnnihilationAltarEntity broken = (AnnihilationAltarEntity) level.getBlockEntity(other);
        broken.setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        // Once its block entity is detached, start reports an incomplete altar instead of arming.
        level.removeBlockEntity(other);
        assertFalse(broken.start(dev));
        said(dev, "incomplete");
        AnnihilationAltarEntity altar = placeAltar();
        AltarMenu menu = openWithDust(64);
        // A clear already running anywhere in the level makes start refuse with busy, and the dust
        // stays loaded.
        GodModeForgedTnt.startClear(level, new BlockPos(1000, 64, 1000));
        pressStart(menu);
        said(dev, "busy");
        assertFalse(altar.armed());
        assertEquals(64, altar.getItem(0).getCount());
    }

    private static Object client(String field) throws ReflectiveOperationException {
        Field f = GodModeForgedTntClient.class.getDeclaredField(field);
        // The client class keeps its beam state in private static fields, so they are read by
        // reflection.
        f.setAccessible(true);
        return f.get(null);
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(x, 64, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    // The clear works to a time budget per tick, so the ticks it needs depend on the machine.
    private void tickUntil(BooleanSupplier done) {
        // A wall-clock limit of two minutes. The assertion after the loop turns a timeout into a
        // failure instead of a hang.
        long deadline = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) server.tick(1);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void launchedAltarClearsRadius72AroundItsChunkCentre() throws ReflectiveOperationException {
        // The altar at CORE lies in chunk 0,0, whose centre column is x 8, z 8. These blocks sit
        // 60, 72 and 73 blocks east of it, so the one at 72 is inside the radius and the one at 73
        // is outside.
        BlockPos mid = new BlockPos(8 + 60, 70, 8), inside = new BlockPos(8 + 72, 70, 8), outside = new BlockPos(8 + 73, 70, 8);
        level.setBlock(mid, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(inside, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(outside, Blocks.STONE.defaultBlockState(), 3);
        // The zombies stand 52 and 82 blocks from the centre, so only the near one should be
        // removed.
        Zombie near = zombie(60, 8), far = zombie(90, 8);
        placeAltar();
        pressStart(openWithDust(64));
        // 600 charge ticks plus the 15-tick dismantle.
        server.tick(615);
        assertTrue(GodModeForgedTnt.hasActiveJob(level));
        // The beam centre is the chunk centre at CORE's height plus half a block.
        assertEquals(new Vec3(8, 68.5, 8), client("beamCenter"));
        assertEquals(72, client("beamRadius"));
        assertTrue(Minecraft.getInstance().level.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.BEACON_AMBIENT));
        // Phase 1 is reached after the first pass. By then players are levitating, the near zombie
        // and the nearer stone are gone, and so is the bedrock under the altar.
        tickUntil(() -> AltarClearSavedData.get(level).task().getInt("Phase") != 0);
        assertEquals(1, AltarClearSavedData.get(level).task().getInt("Phase"));
        assertNotNull(dev.getEffect(MobEffects.LEVITATION));
        assertTrue(near.isRemoved());
        assertFalse(far.isRemoved());
        assertTrue(level.getBlockState(mid).isAir());
        assertTrue(level.getBlockState(CLICKED).isAir());
        tickUntil(() -> !GodModeForgedTnt.hasActiveJob(level));
        assertTrue(level.getBlockState(inside).isAir());
        assertSame(Blocks.STONE, level.getBlockState(outside).getBlock());
        assertNull(dev.getEffect(MobEffects.LEVITATION));
        // When the job ends, levitation is removed and the saved task is cleared to an empty tag.
        assertTrue(AltarClearSavedData.get(level).task().isEmpty());
    }

    @Test
    void clearSealsTheRimAndResumesAfterTheLevelReloads() {
        // 73 blocks east of x 8, one block past the radius, with water there to check sealing.
        BlockPos rim = new BlockPos(8 + 73, 64, 8);
        level.setBlock(rim.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(rim, Blocks.WATER.defaultBlockState(), 3);
        // Started directly at a position in chunk 0,0, with no altar involved.
        GodModeForgedTnt.startClear(level, new BlockPos(2, 60, 3));
        server.tick(3);
        // Age is the task's tick counter in saved data and is used to prove the clear resumes
        // rather than restarts.
        int age = AltarClearSavedData.get(level).task().getInt("Age");
        server.server().unloadLevel(Level.OVERWORLD);
        // Unloading drops the in-memory job. Reloading rebuilds it from saved data, and one tick
        // later Age has gone up by exactly one.
        assertFalse(GodModeForgedTnt.hasActiveJob(level));
        ServerLevel reloaded = server.server().loadLevel(Level.OVERWORLD);
        assertTrue(GodModeForgedTnt.hasActiveJob(reloaded));
        server.tick(1);
        assertEquals(age + 1, AltarClearSavedData.get(reloaded).task().getInt("Age"), "resumes where it stopped");
        BlockPos late = new BlockPos(10, 64, 10);
        // Placed after the reload inside the radius, and still cleared, so the resumed job still
        // covers that area.
        reloaded.setBlock(late, Blocks.STONE.defaultBlockState(), 3);
        tickUntil(() -> !GodModeForgedTnt.hasActiveJob(reloaded));
        // The water just past the rim ends as stone.
        assertSame(Blocks.STONE, reloaded.getBlockState(rim).getBlock());
        assertTrue(reloaded.getBlockState(late).isAir());
    }

    @Test
    void altarRefusesBreakingAndRestoresItsCore() {
        AnnihilationAltarEntity altar = placeAltar();
        altar.setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        alex.setPos(0.5, 64, 0.5);
        // A survival break, a creative break and an explosion of power 6 at the altar's centre all
        // leave the structure intact.
        assertFalse(alex.gameMode.destroyBlock(CORE));
        alex.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        alex.gameMode.handleBlockBreakAction(CORE, Direction.UP);
        level.explode(null, 0.5, 68.5, 4.5, 6, Level.ExplosionInteraction.TNT);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        // Overwriting CORE by hand is undone, and the restored entity still holds the 64 dust.
        level.setBlock(CORE, Blocks.STONE.defaultBlockState(), 3);
        assertTrue(AnnihilationAltarBlock.intact(level, CORE));
        assertEquals(64, ((AnnihilationAltarEntity) level.getBlockEntity(CORE)).removeItemNoUpdate(0).getCount());

        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        // Shears carrying the forged enchantment can break the altar: it vanishes with its boxes
        // and drops nothing.
        server.command("npt Alex give enchant 3");
        alex.gameMode.handleBlockBreakAction(CORE, Direction.UP);
        assertTrue(level.getBlockState(CORE).isAir());
        assertEquals(0, collisions());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(CORE).inflate(2), e -> true).isEmpty());

        placeAltar();
        server.command("npt Alex give dig");
        alex.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        alex.setPos(0.5, 66, 1.5);
        alex.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One dig request per tick of DIG_REPORT_TICKS, made empty-handed, breaks the altar and
        // drops exactly one altar item.
        for (int i = 0; i < GodModeDigLogic.DIG_REPORT_TICKS; i++) GodModeDigLogic.handleDigRequest(alex, CORE, Direction.UP);
        assertTrue(level.getBlockState(CORE).isAir());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(CORE).inflate(2), e -> true);
        assertEquals(1, drops.size());
        assertSame(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get(), drops.get(0).getItem().getItem());
    }
}
