/*
 * Covers the Create Dust item and the mod's recipes on a running test server. Tests eat dust for
 * levels, watch its changing display name, check dust filling empty crafting grids, and see tossed
 * or spawned dust turn into other items. They also drive the crafting and smithing recipes, and
 * check which held or worn forged items turn on which feature bits. Menus are opened for dev
 * through NetworkHooks and driven with real slot clicks, so results come from the same matching a
 * player triggers. place and take move stacks through the cursor, and take always empties the
 * cursor afterwards.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

class DustAndRecipesTest extends ServerTestBase {
    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    private static ItemStack dust(int count) {
        return new ItemStack(GodModeItems.CREATE_DUST.get(), count);
    }

    private static ItemStack forged(String id, int bonus) {
        ItemStack stack = new ItemStack(item(id));
        GodModeEnchantBonus.set(stack, bonus);
        return stack;
    }

    private List<ItemEntity> itemsAround() {
        // Every item entity within 8 blocks of dev's bounding box.
        return server.level().m_6443_(ItemEntity.class, dev.m_20191_().m_82400_(8), e -> true);
    }

    private void eat() {
        // Starts using the held item and ticks the server up to 100 times until use ends. It fails
        // at once if use never began.
        dev.f_8941_.m_6261_(dev, server.level(), dev.m_21205_(), InteractionHand.MAIN_HAND);
        assertTrue(dev.m_6117_());
        for (int i = 0; i < 100 && dev.m_6117_(); i++) server.tick(1);
    }

    private <T extends AbstractContainerMenu> T open(T menu) {
        // The provider hands back the prebuilt menu, so the test keeps a direct reference. The
        // assertion checks that it became dev's open container.
        NetworkHooks.openScreen(dev, new SimpleMenuProvider((id, inv, p) -> menu, Component.m_237113_("menu")), BlockPos.f_121853_);
        assertTrue(dev.f_36096_ == menu);
        return menu;
    }

    private void place(AbstractContainerMenu menu, int slot, ItemStack stack) {
        // The stack goes on the cursor, and one pickup click on the slot puts it there.
        menu.m_142503_(stack);
        menu.m_150399_(slot, 0, ClickType.PICKUP, dev);
    }

    private ItemStack take(AbstractContainerMenu menu, int slot) {
        // The click moves the slot's stack to the cursor. Emptying the cursor afterwards takes the
        // stack out of the menu entirely instead of letting it return to a slot or the inventory.
        menu.m_150399_(slot, 0, ClickType.PICKUP, dev);
        ItemStack taken = menu.m_142621_();
        menu.m_142503_(ItemStack.f_41583_);
        return taken;
    }

    // ---- J13 Create Dust ----

    @Test
    void eatingAStackGivesOneLevelPerDustAndUsesItUp() {
        dev.m_21008_(InteractionHand.MAIN_HAND, dust(10));
        eat();
        // Ten dust in survival give ten levels and use up the whole stack.
        assertEquals(10, dev.f_36078_);
        assertTrue(dev.m_21205_().m_41619_());

        dev.f_8941_.m_143473_(GameType.CREATIVE);
        dev.m_21008_(InteractionHand.MAIN_HAND, dust(5));
        eat();
        // In creative, five more dust add five levels, reaching 15, and the stack keeps its count
        // of 5.
        assertEquals(15, dev.f_36078_);
        assertEquals(5, dev.m_21205_().m_41613_());
    }

    @Test
    void nameCyclesThroughItsFormsAndGlitchesBetween() throws InterruptedException {
        Set<String> names = Set.of("\u521b\u9020\u4e4b\u5c18", "\u5b17\u53d8\u4e4b\u5c18", "\u9644\u9b54\u4e4b\u5c18");
        Set<String> seen = new HashSet<>();
        boolean glitched = false;
        // Samples the name every 40 ms for up to 7 seconds. It stops once all three known names
        // and at least one other non-empty name have been seen.
        long deadline = System.currentTimeMillis() + 7000;
        while ((!seen.containsAll(names) || !glitched) && System.currentTimeMillis() < deadline) {
            String name = dust(1).m_41786_().getString();
            seen.add(name);
            glitched |= !names.contains(name) && !name.isEmpty();
            Thread.sleep(40);
        }
        assertTrue(seen.containsAll(names), seen.toString());
        assertTrue(glitched, seen.toString());
    }

    @Test
    void emptyGridsFillTheirResultWithOneDust() {
        server.tick(1);
        // One server tick is enough for the empty grid of dev's own menu to show a single dust in
        // result slot 0.
        ItemStack result = dev.f_36095_.f_38839_.get(0).m_7993_();
        assertTrue(result.m_150930_(GodModeItems.CREATE_DUST.get()) && result.m_41613_() == 1, result.toString());

        CraftingMenu table = open(new CraftingMenu(1, dev.m_150109_()));
        place(table, 5, new ItemStack(item("stone")));
        server.tick(2);
        // Once slot 5 holds stone, the result stays empty two ticks later.
        assertTrue(table.f_38839_.get(0).m_7993_().m_41619_(), "a used grid is left alone");
        take(table, 5);
        server.tick(1);
        // After the grid is cleared, the result refills within a tick. Taking it empties the slot,
        // and the next tick fills it again with one dust.
        assertTrue(take(table, 0).m_150930_(GodModeItems.CREATE_DUST.get()));
        assertTrue(table.f_38839_.get(0).m_7993_().m_41619_());
        server.tick(1);
        assertEquals(1, table.f_38839_.get(0).m_7993_().m_41613_(), "refilled after taking");
    }

    @Test
    void tossedDustTurnsIntoOneCreativeItemPerDustAndOtherItemsPassUnchanged() {
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, dust(5));
        // The whole selected stack of five dust is dropped. The items that land total five, and
        // none of them is dust.
        assertTrue(dev.m_182294_(true));
        List<ItemEntity> loot = itemsAround();
        assertFalse(loot.isEmpty());
        assertEquals(5, loot.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum());
        assertTrue(loot.stream().noneMatch(e -> e.m_32055_().m_150930_(GodModeItems.CREATE_DUST.get())));
        loot.forEach(ItemEntity::m_146870_);

        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, new ItemStack(item("apple"), 2));
        assertTrue(dev.m_182294_(true));
        // Two apples dropped the same way arrive as one unchanged stack.
        assertEquals(List.of("2 apple"), itemsAround().stream().map(e -> e.m_32055_().m_41613_() + " " + e.m_32055_().m_41720_()).toList());
    }

    @Test
    void lootRollsAreCapped() {
        // A hundred dust spawned as one item entity come out as only 64 items in all.
        server.level().m_7967_(new ItemEntity(server.level(), dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dust(100)));
        assertEquals(64, itemsAround().stream().mapToInt(e -> e.m_32055_().m_41613_()).sum());
    }

    // ---- J14 recipes ----

    @Test
    void recipesLoadFromTheShippedDataFiles() {
        var recipes = server.server().m_129894_();
        // Each recipe id resolves to the mod's own recipe class, so the shipped data files are
        // read through the mod's serializers.
        assertInstanceOf(GodModeCreateDustRecipe.class, recipes.m_44043_(id("create_dust_dupe")).orElseThrow());
        assertInstanceOf(GodModeDustSmithingRecipe.class, recipes.m_44043_(id("dust_smithing_enchant")).orElseThrow());
        assertInstanceOf(GodModeForgedTntRecipe.class,
                recipes.m_44043_(id("antimatter_annihilation_altar_smithing")).orElseThrow());
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(GardazoPowerTools.MOD_ID, path);
    }

    @Test
    void dustPlusOneItemCraftsSixtyFourOfIt() {
        CraftingMenu table = open(new CraftingMenu(1, dev.m_150109_()));
        place(table, 1, dust(1));
        // Dust in slot 1 and a diamond in slot 9 give 64 diamonds.
        place(table, 9, new ItemStack(item("diamond")));
        ItemStack result = table.f_38839_.get(0).m_7993_();
        assertTrue(result.m_150930_(item("diamond")));
        assertEquals(64, result.m_41613_());

        // Adding a third item breaks the match.
        place(table, 5, new ItemStack(item("stone")));
        assertTrue(table.f_38839_.get(0).m_7993_().m_41619_(), "three items match nothing");
        take(table, 9);
        take(table, 5);
        // Two dust and nothing else craft 64 dust.
        place(table, 4, dust(1));
        result = table.f_38839_.get(0).m_7993_();
        assertTrue(result.m_150930_(GodModeItems.CREATE_DUST.get()));
        assertEquals(64, result.m_41613_());

        take(table, 1);
        take(table, 4);
        place(table, 9, new ItemStack(item("diamond")));
        place(table, 8, new ItemStack(item("stone")));
        // A diamond and stone without dust match nothing.
        assertTrue(table.f_38839_.get(0).m_7993_().m_41619_(), "no dust, no match");
    }

    @Test
    void smithingDustRaisesTheBonusOfEnchantedOrForgedItems() {
        SmithingMenu smithing = open(new SmithingMenu(1, dev.m_150109_()));
        place(smithing, 1, forged("diamond_sword", 5));
        place(smithing, 2, dust(3));
        ItemStack result = smithing.f_38839_.get(3).m_7993_();
        // A forged sword with bonus 5 plus three dust comes out with bonus 8 and a count of 1.
        assertEquals(8, GodModeEnchantBonus.get(result));
        assertEquals(1, result.m_41613_());

        ItemStack enchanted = new ItemStack(item("diamond_pickaxe"));
        ListTag enchantments = new ListTag();
        // A stack carrying an Enchantments list with one empty entry counts as enchanted. With
        // three dust its result has bonus 3.
        enchantments.add(new CompoundTag());
        enchanted.m_41784_().m_128365_("Enchantments", enchantments);
        smithing.f_38839_.get(1).m_5852_(enchanted);
        assertEquals(3, GodModeEnchantBonus.get(smithing.f_38839_.get(3).m_7993_()));

        smithing.f_38839_.get(1).m_5852_(new ItemStack(item("diamond_sword")));
        // A sword with neither enchantments nor bonus produces no result, and neither does a stack
        // of two forged swords.
        assertTrue(smithing.f_38839_.get(3).m_7993_().m_41619_(), "a plain item is not smithed");
        smithing.f_38839_.get(1).m_5852_(forged("diamond_sword", 2).m_255036_(2));
        assertTrue(smithing.f_38839_.get(3).m_7993_().m_41619_(), "only a single item");
        smithing.f_38839_.get(1).m_5852_(forged("diamond_sword", 2));
        // Bonus 2 plus three dust gives 5, and taking the result consumes all three dust rather
        // than one.
        assertEquals(5, GodModeEnchantBonus.get(take(smithing, 3)));
        assertTrue(smithing.f_38839_.get(2).m_7993_().m_41619_(), "taking the result uses up all the dust");
        assertTrue(smithing.f_38839_.get(3).m_7993_().m_41619_());
    }

    @Test
    void netherStarBedrockAndDustMakeTheAltar() {
        SmithingMenu smithing = open(new SmithingMenu(1, dev.m_150109_()));
        place(smithing, 0, new ItemStack(item("nether_star")));
        place(smithing, 1, new ItemStack(item("bedrock")));
        place(smithing, 2, dust(1));
        // A nether star in slot 0, bedrock in slot 1 and one dust make the altar.
        assertTrue(smithing.f_38839_.get(3).m_7993_().m_150930_(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));

        smithing.f_38839_.get(1).m_5852_(forged("diamond_sword", 2));
        // Replacing the bedrock with a forged sword while the star stays in slot 0 gives no
        // result, because the filled slot 0 keeps the dust smithing from matching.
        assertTrue(smithing.f_38839_.get(3).m_7993_().m_41619_(), "a template blocks the dust recipe");
    }

    // ---- J15 forged items ----

    @Test
    void forgedItemsAreRecognisedByTheirBonus() {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item("diamond_sword")));
        dev.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item("shield")));
        // An unforged sword and shield turn on nothing.
        assertEquals(0, GodModeFeatures.maskOf(dev), "no bonus, not forged");
        server.command("npt Dev give enchant 1");
        // The enchant command forges the held sword with bonus 1, which adds loot and seckill.
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL, GodModeFeatures.maskOf(dev));
        dev.m_21008_(InteractionHand.MAIN_HAND, forged("diamond_pickaxe", 1));
        // A forged pickaxe gives loot and dig, and a forged axe gives loot, seckill and dig, while
        // the unforged shield adds nothing.
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_DIG, GodModeFeatures.maskOf(dev));
        dev.m_21008_(InteractionHand.MAIN_HAND, forged("diamond_axe", 1));
        assertEquals(GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL | GodModeFeatures.BIT_DIG,
                GodModeFeatures.maskOf(dev));
        dev.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        dev.m_21008_(InteractionHand.OFF_HAND, forged("shield", 1));
        // A forged shield alone in the off hand adds invincible on top of loot and seckill.
        assertEquals(GodModeFeatures.BIT_INVINCIBLE | GodModeFeatures.BIT_LOOT | GodModeFeatures.BIT_SECKILL,
                GodModeFeatures.maskOf(dev), "a forged shield guards and counts as a weapon");
        dev.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);

        dev.m_8061_(EquipmentSlot.HEAD, forged("diamond_helmet", 1));
        dev.m_8061_(EquipmentSlot.CHEST, forged("elytra", 1));
        dev.m_8061_(EquipmentSlot.LEGS, forged("diamond_leggings", 1));
        // Forged helmet, elytra in the chest slot and forged leggings give nothing. Adding forged
        // boots completes the set and grants invincible only.
        assertEquals(0, GodModeFeatures.maskOf(dev), "three pieces are no set");
        dev.m_8061_(EquipmentSlot.FEET, forged("diamond_boots", 1));
        assertEquals(GodModeFeatures.BIT_INVINCIBLE, GodModeFeatures.maskOf(dev));
    }
}
