/*
 * Covers the create dust item and the recipes and forged-bonus behaviour built on it. It tests
 * eating the dust, its shifting display name, auto-filled crafting results, tossing, crafting and
 * smithing recipes, and how a forged bonus turns into power bits and raised enchantment levels.
 * Menus are opened through a provider that hands back a menu built by the test, and items are
 * moved with simulated pickup clicks, so the real slot logic and result recomputation run. Where
 * timing matters, the server is advanced by explicit ticks.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class DustAndRecipesTest extends ServerTestBase {
    private static Item item(String id) {
        // Looks up a vanilla item by its path in the minecraft namespace.
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    private static ItemStack dust(int count) {
        return new ItemStack(GodModeItems.CREATE_DUST.get(), count);
    }

    private static ItemStack forged(String id, int bonus) {
        ItemStack stack = new ItemStack(item(id));
        stack.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), bonus);
        return stack;
    }

    private List<ItemEntity> itemsAround() {
        // Item entities within eight blocks of dev in every direction.
        return server.level().getEntitiesOfClass(ItemEntity.class, dev.getBoundingBox().inflate(8), e -> true);
    }

    private void eat() {
        KeyMapping.set(Minecraft.getInstance().options.keyUse.getKey(), true); // use held until eaten
        dev.gameMode.useItem(dev, server.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(dev.isUsingItem());
        // Ticks one at a time until the player stops using the item, at most 100 ticks, so the
        // wait is bounded if eating never finishes.
        for (int i = 0; i < 100 && dev.isUsingItem(); i++) server.tick(1);
        // Releasing the key again keeps it from staying held into later tests.
        KeyMapping.set(Minecraft.getInstance().options.keyUse.getKey(), false);
    }

    private <T extends AbstractContainerMenu> T open(T menu) {
        // The provider ignores its arguments and returns the caller's menu, so the test keeps a
        // handle to the exact menu the player has open, as the identity check confirms.
        dev.openMenu(new SimpleMenuProvider((id, inv, p) -> menu, Component.literal("menu")), BlockPos.ZERO);
        assertTrue(dev.containerMenu == menu);
        return menu;
    }

    private void place(AbstractContainerMenu menu, int slot, ItemStack stack) {
        // Puts the stack on the cursor and left-clicks the slot, the way a player drops a carried
        // stack, so slot limits and result updates apply.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, dev);
    }

    private ItemStack take(AbstractContainerMenu menu, int slot) {
        // A left click on a filled slot lifts its contents onto the cursor. The cursor is then
        // emptied so nothing carries into the next click.
        menu.clicked(slot, 0, ClickType.PICKUP, dev);
        ItemStack taken = menu.getCarried();
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }

    // ---- J13 Create Dust ----

    @Test
    void eatingAStackGivesOneLevelPerDustAndUsesItUp() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, dust(10));
        eat();
        // Ten dust give ten levels in one eat and use up the whole stack.
        assertEquals(10, dev.experienceLevel);
        assertTrue(dev.getMainHandItem().isEmpty());

        // In creative mode five more dust add five levels, 15 in all, while the stack keeps its
        // five.
        dev.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        dev.setItemInHand(InteractionHand.MAIN_HAND, dust(5));
        eat();
        assertEquals(15, dev.experienceLevel);
        assertEquals(5, dev.getMainHandItem().getCount());
    }

    @Test
    void nameCyclesThroughItsFormsAndGlitchesBetween() throws InterruptedException {
        Set<String> names = Set.of("\u521b\u9020\u4e4b\u5c18", "\u5b17\u53d8\u4e4b\u5c18", "\u9644\u9b54\u4e4b\u5c18");
        Set<String> seen = new HashSet<>();
        boolean glitched = false;
        // Polls the name every 40 ms for at most seven seconds, until all three fixed names and at
        // least one other name have been seen.
        long deadline = System.currentTimeMillis() + 7000;
        while ((!seen.containsAll(names) || !glitched) && System.currentTimeMillis() < deadline) {
            String name = dust(1).getHoverName().getString();
            seen.add(name);
            // Any non-empty name outside the three fixed forms counts as a glitch frame.
            glitched |= !names.contains(name) && !name.isEmpty();
            Thread.sleep(40);
        }
        assertTrue(seen.containsAll(names), seen.toString());
        assertTrue(glitched, seen.toString());
    }

    @Test
    void emptyGridsFillTheirResultWithOneDust() {
        server.tick(1);
        // Slot 0 of the player's inventory menu is the 2x2 grid's result, and after one tick an
        // empty grid shows a single dust there.
        ItemStack result = dev.inventoryMenu.slots.get(0).getItem();
        assertTrue(result.is(GodModeItems.CREATE_DUST.get()) && result.getCount() == 1, result.toString());

        CraftingMenu table = open(new CraftingMenu(1, dev.getInventory()));
        // In a crafting menu slot 0 is the result and slots 1 to 9 the grid, so slot 5 is the
        // centre.
        place(table, 5, new ItemStack(item("stone")));
        server.tick(2);
        assertTrue(table.slots.get(0).getItem().isEmpty(), "a used grid is left alone");
        take(table, 5);
        server.tick(1);
        // Once the grid is empty again, the next tick fills the result. Taking the dust leaves the
        // slot empty, and one more tick puts a dust back.
        assertTrue(take(table, 0).is(GodModeItems.CREATE_DUST.get()));
        assertTrue(table.slots.get(0).getItem().isEmpty());
        server.tick(1);
        assertEquals(1, table.slots.get(0).getItem().getCount(), "refilled after taking");
    }

    @Test
    void tossedDustTurnsIntoOneCreativeItemPerDustAndOtherItemsPassUnchanged() {
        dev.getInventory().setItem(dev.getInventory().selected, dust(5));
        // drop(true) throws the whole selected stack at once.
        assertTrue(dev.drop(true));
        List<ItemEntity> loot = itemsAround();
        assertFalse(loot.isEmpty());
        // The five dust become items totalling five, none of them dust.
        assertEquals(5, loot.stream().mapToInt(e -> e.getItem().getCount()).sum());
        assertTrue(loot.stream().noneMatch(e -> e.getItem().is(GodModeItems.CREATE_DUST.get())));
        loot.forEach(ItemEntity::discard);

        dev.getInventory().setItem(dev.getInventory().selected, new ItemStack(item("apple"), 2));
        assertTrue(dev.drop(true));
        // An ordinary stack lands exactly as thrown, shown by its count-and-name string.
        assertEquals(List.of("2 apple"), itemsAround().stream().map(e -> e.getItem().toString()).toList());
    }

    @Test
    void lootRollsAreCapped() {
        // A single dropped entity holding 100 dust yields only 64 items in total.
        server.level().addFreshEntity(new ItemEntity(server.level(), dev.getX(), dev.getY(), dev.getZ(), dust(100)));
        assertEquals(64, itemsAround().stream().mapToInt(e -> e.getItem().getCount()).sum());
    }

    // ---- J14 recipes (they exist only because their data files load) ----

    @Test
    void dustPlusOneItemCraftsSixtyFourOfIt() {
        CraftingMenu table = open(new CraftingMenu(1, dev.getInventory()));
        place(table, 1, dust(1));
        // One dust and one diamond in opposite corners of the grid craft 64 diamonds.
        place(table, 9, new ItemStack(item("diamond")));
        ItemStack result = table.slots.get(0).getItem();
        assertTrue(result.is(item("diamond")));
        assertEquals(64, result.getCount());

        // Adding a third item makes the grid match no recipe.
        place(table, 5, new ItemStack(item("stone")));
        assertTrue(table.slots.get(0).getItem().isEmpty(), "three items match nothing");
        take(table, 9);
        take(table, 5);
        // Two dust and nothing else craft 64 dust.
        place(table, 4, dust(1));
        result = table.slots.get(0).getItem();
        assertTrue(result.is(GodModeItems.CREATE_DUST.get()));
        assertEquals(64, result.getCount());

        take(table, 1);
        take(table, 4);
        place(table, 9, new ItemStack(item("diamond")));
        place(table, 8, new ItemStack(item("stone")));
        // Two items with no dust among them match nothing.
        assertTrue(table.slots.get(0).getItem().isEmpty(), "no dust, no match");
    }

    @Test
    void smithingDustRaisesTheBonusOfEnchantedOrForgedItems() {
        // In a smithing menu slot 0 is the template, 1 the base, 2 the addition and 3 the result.
        SmithingMenu smithing = open(new SmithingMenu(1, dev.getInventory()));
        place(smithing, 1, forged("diamond_sword", 5));
        place(smithing, 2, dust(3));
        ItemStack result = smithing.slots.get(3).getItem();
        // Three dust on a bonus of 5 give 8, on a single result item.
        assertEquals(8, GodModeEnchantBonus.get(result));
        assertEquals(1, result.getCount());

        ItemStack enchanted = new ItemStack(item("diamond_pickaxe"));
        enchanted.enchant(Enchantments.EFFICIENCY, 1);
        smithing.slots.get(1).set(enchanted);
        // An enchanted item without a bonus starts from 0, so the same three dust give 3.
        assertEquals(3, GodModeEnchantBonus.get(smithing.slots.get(3).getItem()));

        smithing.slots.get(1).set(new ItemStack(item("diamond_sword")));
        assertTrue(smithing.slots.get(3).getItem().isEmpty(), "a plain item is not smithed");
        smithing.slots.get(1).set(forged("diamond_sword", 2).copyWithCount(2));
        // A base stack of two is refused even when forged.
        assertTrue(smithing.slots.get(3).getItem().isEmpty(), "only a single item");
        smithing.slots.get(1).set(forged("diamond_sword", 2));
        // Bonus 2 plus three dust gives 5, and taking the result consumes all three dust.
        assertEquals(5, GodModeEnchantBonus.get(take(smithing, 3)));
        assertTrue(smithing.slots.get(2).getItem().isEmpty(), "taking the result uses up all the dust");
        assertTrue(smithing.slots.get(3).getItem().isEmpty());
    }

    @Test
    void netherStarBedrockAndDustMakeTheAltar() {
        SmithingMenu smithing = open(new SmithingMenu(1, dev.getInventory()));
        place(smithing, 0, new ItemStack(item("nether_star")));
        place(smithing, 1, new ItemStack(item("bedrock")));
        place(smithing, 2, dust(3));
        assertTrue(take(smithing, 3).is(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
        // The star, the bedrock and one of the three dust are consumed, leaving counts of 0, 0 and
        // 2.
        assertEquals(List.of(0, 0, 2), smithing.slots.subList(0, 3).stream().map(s -> s.getItem().getCount()).toList(),
                "the altar takes one of each, not all the dust");
    }

    // ---- J15 forged items ----

    @Test
    void forgedItemsAreRecognisedByTheirBonus() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("diamond_sword")));
        dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(item("shield")));
        // maskOf returns no bits when no held or worn item carries a bonus.
        assertEquals(0, GodModeFeatures.maskOf(dev), "no bonus, not forged");
        server.command("npt Dev give enchant 1");
        // The command writes the bonus onto the main-hand sword, which then grants loot and
        // seckill.
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL, GodModeFeatures.maskOf(dev));
        dev.setItemInHand(InteractionHand.MAIN_HAND, forged("diamond_pickaxe", 1));
        // A forged pickaxe grants loot and dig, and a forged axe grants loot, seckill and dig.
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_DIG, GodModeFeatures.maskOf(dev));
        dev.setItemInHand(InteractionHand.MAIN_HAND, forged("diamond_axe", 1));
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL | GodModeFeatures.BIT_DIG,
                GodModeFeatures.maskOf(dev));
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        dev.setItemInHand(InteractionHand.OFF_HAND, forged("shield", 1));
        assertEquals(GodModeFeatures.BIT_INVINCIBLE, GodModeFeatures.maskOf(dev), "a forged shield guards");
        dev.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        // Armour counts only as a full set of four forged pieces, and an elytra may fill the chest
        // slot.
        dev.setItemSlot(EquipmentSlot.HEAD, forged("diamond_helmet", 1));
        dev.setItemSlot(EquipmentSlot.CHEST, forged("elytra", 1));
        dev.setItemSlot(EquipmentSlot.LEGS, forged("diamond_leggings", 1));
        assertEquals(0, GodModeFeatures.maskOf(dev), "three pieces are no set");
        dev.setItemSlot(EquipmentSlot.FEET, forged("diamond_boots", 1));
        assertEquals(GodModeFeatures.BIT_INVINCIBLE, GodModeFeatures.maskOf(dev));
    }

    @Test
    void theBonusRaisesEveryEnchantmentLevelTheGameReadsAndHitsSpendIt() {
        ItemStack sword = forged("diamond_sword", 3);
        sword.enchant(Enchantments.SHARPNESS, 2);
        sword.enchant(Enchantments.FIRE_ASPECT, 1);
        dev.setItemInHand(InteractionHand.MAIN_HAND, sword);
        dev.attack(alex);
        // Sharpness reads as 2 + 3 = 5, adding 0.5 × 5 + 0.5 = 3 to the 1 base damage asserted
        // here, so Alex drops from 20 to 16 health.
        assertEquals(20 - (1 + 0.5F * 5 + 0.5F), alex.getHealth(), "sharpness 2 + 3");
        // Fire aspect reads as 1 + 3 = 4, which at 80 ticks per level gives 320 ticks of fire.
        assertEquals(4 * 80, alex.getRemainingFireTicks(), "fire aspect 1 + 3");
        List<String> tooltip = sword.getTooltipLines(Item.TooltipContext.EMPTY, dev, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        // The tooltip lists the raised levels plus a line showing the bonus.
        assertTrue(tooltip.containsAll(List.of("enchantment.minecraft.sharpness 5", "enchantment.minecraft.fire_aspect 4", "神锻附魔： + 3")), tooltip.toString());

        ItemStack pickaxe = forged("diamond_pickaxe", 2);
        pickaxe.enchant(Enchantments.EFFICIENCY, 5);
        dev.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        BlockPos stone = new BlockPos(2, 64, 0);
        server.level().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // Efficiency reads as 5 + 2 = 7, and the test expects a single break action to clear the
        // stone.
        dev.gameMode.handleBlockBreakAction(stone, Direction.UP);
        assertTrue(server.level().getBlockState(stone).isAir(), "efficiency 5 + 2 mines stone at once");

        Zombie zombie = EntityType.ZOMBIE.create(server.level());
        server.level().addFreshEntity(zombie);
        dev.setItemInHand(InteractionHand.MAIN_HAND, sword);
        dev.attack(zombie);
        assertTrue(zombie.isDeadOrDying());
        // A kill with a forged weapon spends one bonus point, 3 down to 2.
        assertEquals(2, GodModeEnchantBonus.get(sword), "a forged kill spends one");
        sword.set(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get(), 1);
        zombie = EntityType.ZOMBIE.create(server.level());
        server.level().addFreshEntity(zombie);
        dev.attack(zombie);
        // Spending the last point removes the component rather than leaving it at 0.
        assertNull(sword.get(GodModeEnchantBonus.DUST_ENCHANT_BONUS.get()), "spent to 0, the bonus is gone");
    }
}
