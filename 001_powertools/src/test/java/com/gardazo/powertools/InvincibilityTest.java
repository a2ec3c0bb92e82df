/*
 * Checks the invincible grant on the test server: damage, death, knockback and outside moves are
 * refused, vitals and some effects are restored each tick, and forged gear loses bonus when hit.
 * Two static lists are filled by Forge tick listeners that are registered once per JVM and cleared
 * before each test, so each test reads only its own ticks. Alex is moved to 100.5, 0, 100.5 first,
 * away from the mobs and blocks set up around Dev, except where a test places lava for him.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvincibilityTest extends ServerTestBase {
    // Dev's air and fire at the end of each tick before the mod restores his vitals, and levitation left after it.
    private static final List<String> VITALS_BEFORE_RESTORE = new ArrayList<>();
    /**
     * Holds one entry per END-phase tick of Dev, recorded by the listener added in setUp.
     */
    private static final List<Boolean> LEVITATING_AFTER_TICK = new ArrayList<>();
    /**
     * MinecraftForge.EVENT_BUS outlives each server, so registering in every test would make each
     * listener run more than once per tick.
     */
    private static boolean listening;

    @BeforeEach
    void setUp() {
        alex.m_6034_(100.5, 0, 100.5);
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.register(InvincibilityTest.class);
            // This listener has default priority and records whether Dev still has the effect
            // MobEffects.f_19620_ after the tick.
            MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent e) -> {
                if (e.phase == TickEvent.Phase.END && e.player.m_36316_().getName().equals("Dev")) {
                    LEVITATING_AFTER_TICK.add(e.player.m_21124_(MobEffects.f_19620_) != null);
                }
            });
        }
        VITALS_BEFORE_RESTORE.clear();
        LEVITATING_AFTER_TICK.clear();
    }

    /**
     * HIGHEST priority puts this handler ahead of handlers on the same event at lower priority, so
     * what it records is the state before the restore.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeRestore(TickEvent.PlayerTickEvent e) {
        if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer p && p.m_36316_().getName().equals("Dev")) {
            VITALS_BEFORE_RESTORE.add(p.m_20146_() + " air, fire " + p.m_20094_());
        }
    }

    private Zombie zombieNextTo(ServerPlayer player) {
        // The zombie is spawned 0.3 blocks to the player's east at the same height, close enough
        // to attack from the first tick.
        Zombie zombie = EntityType.f_20501_.m_20615_(server.level());
        zombie.m_6034_(player.m_20185_() + 0.3, player.m_20186_(), player.m_20189_());
        server.level().m_7967_(zombie);
        return zombie;
    }

    private static int bonus(ServerPlayer player, EquipmentSlot slot) {
        return GodModeEnchantBonus.get(player.m_6844_(slot));
    }

    @Test
    void invincibleDevTakesNoHarmFromAMob() {
        server.command("npt Dev give invincible");
        zombieNextTo(dev);
        // After 25 ticks beside a zombie, health is 20 and motion is zero; once the grant is
        // cleared, 20 ticks are enough for it to hurt Dev.
        server.tick(25);
        assertEquals(20.0F, dev.m_21223_());
        assertEquals(Vec3.f_82478_, dev.m_20184_());
        server.command("npt Dev clear invincible");
        server.tick(20);
        assertTrue(dev.m_21223_() < 20.0F);
    }

    @Test
    void deathAndKnockbackAreCancelled() {
        server.command("npt Dev give invincible");
        // The test gives Dev an item and low health, then checks that the death call leaves him
        // alive with the item kept, that knockback adds no motion, that 1000 damage is refused,
        // and that the removal call leaves him in place.
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
        dev.m_21153_(4.0F);
        dev.m_6667_(dev.m_269291_().m_287172_());
        assertTrue(dev.m_6084_());
        assertFalse(dev.m_21205_().m_41619_());
        assertEquals(20.0F, dev.m_21223_());
        dev.m_147240_(1.0, 1.0, 1.0);
        assertEquals(Vec3.f_82478_, dev.m_20184_());
        assertFalse(dev.m_6469_(dev.m_269291_().m_287172_(), 1000.0F));
        dev.m_146870_();
        assertFalse(dev.m_213877_());
    }

    @Test
    void vitalsAndHarmfulEffectsAreRestoredAndLavaOrWaterNeverBurnOrChoke() {
        server.command("npt Dev give invincible");
        // Both players get lava at the feet and f_49990_ above; Alex has no grant and serves as
        // the control that burns and loses air.
        for (ServerPlayer player : List.of(dev, alex)) {
            BlockPos feet = BlockPos.m_274446_(player.m_20182_());
            server.level().m_7731_(feet, Blocks.LAVA.m_49966_(), 3);
            server.level().m_7731_(feet.m_7494_(), Blocks.f_49990_.m_49966_(), 3);
        }
        FoodData food = dev.m_36324_();
        dev.m_21153_(3.0F);
        // Food is set low, and a single tick brings food and saturation back to 20 and the third
        // value to 0.
        food.m_38705_(2);
        food.m_38717_(0.0F);
        food.m_150378_(3.0F);
        // Three of these effects are removed after the ticks, but f_19608_ stays, so the restore
        // clears only a chosen set.
        for (MobEffect effect : List.of(MobEffects.f_19604_, MobEffects.f_216964_, MobEffects.f_19620_, MobEffects.f_19608_)) {
            dev.m_7292_(new MobEffectInstance(effect, 200, 0, false, true, true));
        }
        server.tick(1);
        assertEquals(20.0F, dev.m_21223_());
        assertEquals(20, food.m_38702_());
        assertEquals(20.0F, food.m_38722_());
        assertEquals(0.0F, food.m_150380_());
        server.tick(40);
        // Every sample taken before the restore read 300 air and fire 0, so lava and water never
        // changed them, which is more than restoring them afterwards.
        assertEquals(List.of("300 air, fire 0"), VITALS_BEFORE_RESTORE.stream().distinct().toList());
        assertEquals(20.0F, dev.m_21223_());
        assertTrue(alex.m_6060_() && alex.m_20146_() < 300 && alex.m_21223_() < 20.0F);
        assertNull(dev.m_21124_(MobEffects.f_19604_));
        assertNull(dev.m_21124_(MobEffects.f_216964_));
        assertNull(dev.m_21124_(MobEffects.f_19620_));
        assertNotNull(dev.m_21124_(MobEffects.f_19608_));
    }

    @Test
    void ritualLevitationIsKept() {
        server.command("npt Dev give invincible");
        // startClear applies the effect at once, and the after-tick list shows it survives the
        // tick, so the restore leaves this source alone.
        GodModeForgedTnt.startClear(server.level(), new BlockPos(0, 10, 0));
        assertNotNull(dev.m_21124_(MobEffects.f_19620_));
        server.tick(1);
        assertEquals(List.of(true), LEVITATING_AFTER_TICK);
    }

    @Test
    void pearlAndChorusFruitMoveAnInvinciblePlayerWithinTheirGrace() {
        // A stone floor 41 by 41 at y -1 gives the pearl and the fruit somewhere to land Dev.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) server.level().m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        }
        server.command("npt Dev give invincible");
        // The pearl is thrown by Dev and moves +x at 0.5 a tick, so it lands him well past x = 2.
        ThrownEnderpearl pearl = new ThrownEnderpearl(server.level(), dev);
        pearl.m_20334_(0.5, 0.0, 0.0);
        server.level().m_7967_(pearl);
        server.tick(30);
        assertTrue(dev.m_20185_() > 2.0, "pearl moved Dev to x=" + dev.m_20185_());
        assertEquals(20.0F, dev.m_21223_());
        double x = dev.m_20185_(), z = dev.m_20189_();
        // The grace from the pearl covers a single tick, so a move made afterwards is refused and
        // x stays the same.
        dev.m_6021_(x + 5, 0, z);
        assertEquals(x, dev.m_20185_(), "the grace lasts one tick");

        ItemStack fruit = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("chorus_fruit")));
        dev.m_21008_(InteractionHand.MAIN_HAND, fruit);
        // The fruit is used through the game mode and the test ticks until Dev stops using it, up
        // to 100 ticks; then his position must differ from before.
        dev.f_8941_.m_6261_(dev, server.level(), fruit, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 100 && dev.m_6117_(); i++) server.tick(1);
        assertTrue(dev.m_20185_() != x || dev.m_20189_() != z);
    }

    @Test
    void teleportCommandPassesTheEventButTheWovenSetPosRefusesItLikeOtherTeleports() {
        server.command("npt Dev give invincible");
        server.command("tp Dev Alex");
        // The tp command gets past the event but the move itself is refused, so Dev stays at x
        // 0.5.
        assertEquals(0.5, dev.m_20185_());
        // post returns true when the event is cancelled: it is cancelled for the invincible Dev
        // and not for Alex.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(dev, 0, 0, 0)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(alex, 0, 0, 0)));
    }

    @Test
    void forgedGearLosesOneBonusPerEntityHitAtMostOncePer10Ticks() {
        // A player fresh to this JVM: the mod keeps the last charge tick per UUID across servers.
        ServerPlayer wearer = server.join("Wearer");
        // The wearer is placed far from Dev and Alex so that only his own two zombies reach him.
        wearer.m_6034_(50.5, 0, 50.5);
        InvisibilityTest.wearForgedArmor(wearer, 5);
        ItemStack shield = new ItemStack(Items.f_42740_);
        GodModeEnchantBonus.set(shield, 5);
        wearer.m_21008_(InteractionHand.OFF_HAND, shield);
        server.command("npt Wearer give invincible");
        zombieNextTo(wearer);
        zombieNextTo(wearer);
        server.tick(1);
        // While invincible, the zombie contact costs the shield and armor nothing.
        assertEquals(5, GodModeEnchantBonus.get(shield));
        assertEquals(5, bonus(wearer, EquipmentSlot.HEAD));

        server.command("npt Wearer clear invincible");
        server.tick(12);
        // This fall hit leaves the shield at 5; during the next 8 ticks the shield drops once to 4
        // while the helmet stays at 5 and health stays 20.
        wearer.m_6469_(wearer.m_269291_().fall(), 5.0F);
        assertEquals(5, GodModeEnchantBonus.get(shield));
        server.tick(8);
        assertEquals(4, GodModeEnchantBonus.get(shield));
        assertEquals(5, bonus(wearer, EquipmentSlot.HEAD));
        assertEquals(20.0F, wearer.m_21223_());

        wearer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // With the shield gone and a small nudge, 20 ticks take the helmet and boots from 5 to 4,
        // one charge each.
        wearer.m_6034_(wearer.m_20185_(), wearer.m_20186_(), wearer.m_20189_() + 0.01);
        server.tick(20);
        assertEquals(4, bonus(wearer, EquipmentSlot.HEAD));
        assertEquals(4, bonus(wearer, EquipmentSlot.FEET));

        // Rejoining starts the player's tick count again; hits go on charging the gear.
        server.command("kick Wearer");
        wearer = server.join("Wearer");
        server.tick(20);
        // Twenty ticks after rejoining, one more charge takes the helmet from 4 to 3.
        assertEquals(3, bonus(wearer, EquipmentSlot.HEAD));
    }

    @Test
    void externalMovesOfAnInvinciblePlayerAreRefusedUnlessAllowed() {
        // Before the grant a move goes through; after it, the moves to x 10 and to (6, 0.7, 0) are
        // refused.
        dev.m_6021_(5, 0, 0);
        assertEquals(5.0, dev.m_20185_());
        server.command("npt Dev give invincible");
        dev.m_6021_(10, 0, 0);
        dev.m_6034_(6, 0.7, 0);
        assertEquals(new Vec3(5, 0, 0), dev.m_20182_());
        dev.m_6034_(6, 0.6, 0);
        assertEquals(new Vec3(6, 0.6, 0), dev.m_20182_(), "a step up to 1.2 blocks is tolerated");
        // runAllowedMove lets the move inside its runnable through.
        GodModeInvincibility.runAllowedMove(() -> dev.m_6021_(20, 0, 0));
        assertEquals(20.0, dev.m_20185_());
        dev.m_142098_(30, 0, 0);
        assertEquals(30.0, dev.m_20185_(), "dismounting is the game's own move");
        // In spectator mode the guard no longer applies and the move to x 40 stands.
        dev.f_8941_.m_143473_(GameType.SPECTATOR);
        dev.m_6021_(40, 0, 0);
        assertEquals(40.0, dev.m_20185_());
    }
}
