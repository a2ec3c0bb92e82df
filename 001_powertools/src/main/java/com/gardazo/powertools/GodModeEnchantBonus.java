/*
 * Stores the smithing bonus as an integer in an item's NBT and reads it back; for block items the
 * value is mirrored under BlockEntityTag.ForgeData. get clamps negative values to zero and falls
 * back to the mirrored copy when the top-level key is missing. set with zero or less removes both
 * copies instead of storing the value. bonusLine turns a bonus into the gold tooltip line.
 */
package com.gardazo.powertools;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * 神力尘锻造附加的附魔加成。
 *
 * 加成值记录在物品 NBT 键 {@value #TAG} 中；方块物品额外写入 {@code BlockEntityTag.ForgeData}。
 */
public final class GodModeEnchantBonus {

    /** NBT 键。 */
    public static final String TAG = "npt_dust_enchant_bonus";

    private GodModeEnchantBonus() {
    }

    public static int get(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // An item with no tag at all has no bonus.
        if (tag == null) return 0;
        if (!tag.m_128441_(TAG)) {
            // 顶层无此键时，回退读取 BlockEntityTag.ForgeData 中的值。
            CompoundTag blockEntityTag = tag.m_128469_("BlockEntityTag");
            CompoundTag forgeData = blockEntityTag.m_128469_("ForgeData");
            // A stack that has lost its top-level key but kept its block copy still reports that
            // copy's value, floored at 0.
            int legacy = forgeData.m_128451_(TAG);
            return Math.max(0, legacy);
        }
        int value = tag.m_128451_(TAG);
        return value < 0 ? 0 : value;
    }

    public static void set(ItemStack stack, int value) {
        // Non-positive values clear the bonus instead of storing it; get would report them as 0
        // anyway.
        if (value <= 0) {
            remove(stack);
            return;
        }
        stack.m_41784_().m_128405_(TAG, value);
        if (stack.m_41720_() instanceof BlockItem) {
            // 方块物品同时写入 BlockEntityTag.ForgeData。
            CompoundTag blockEntityTag = stack.m_41698_("BlockEntityTag");
            CompoundTag forgeData = blockEntityTag.m_128469_("ForgeData");
            forgeData.m_128405_(TAG, value);
            blockEntityTag.m_128365_("ForgeData", forgeData);
        }
    }

    public static void remove(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(TAG);
            // 同时清除方块物品中的副本。
            CompoundTag blockEntityTag = stack.m_41737_("BlockEntityTag");
            if (blockEntityTag != null) {
                blockEntityTag.m_128469_("ForgeData").m_128473_(TAG);
            }
        }
    }

    /** 物品提示中显示的附魔加成行。 */
    public static Component bonusLine(int bonus) {
        // For example, bonus 3 produces the text "神锻附魔： + 3" in gold.
        return Component.m_237113_("神锻附魔：" + " + " + bonus)
                .m_130938_(style -> style.m_131140_(ChatFormatting.GOLD).m_131155_(false));
    }
}
