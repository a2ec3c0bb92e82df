/*
 * Registers an integer data component that stores a dust bonus on item stacks; the value is saved
 * with the stack and synced to clients. It also provides a reader that treats a missing or
 * negative value as 0, and a builder for the text line that shows the bonus. register must be
 * given the mod event bus before the component can be used.
 */
package com.gardazo.powertools;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 粉尘附魔加成的数据组件。
 */
public final class GodModeEnchantBonus {

    private GodModeEnchantBonus() {
    }

    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents("novoldpowertools");

    /** 粉尘附魔加成值（整数），持久化保存并同步到客户端。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>>
            DUST_ENCHANT_BONUS = COMPONENTS.registerComponentType("dust_enchant_bonus",
            builder -> builder.persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** 把数据组件注册到模组事件总线。 */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
    }

    // 没有或为负时视为 0
    public static int get(ItemStack stack) {
        Integer value = stack.get(DUST_ENCHANT_BONUS.get());
        // For example, a stack with no component reads as 0, -3 reads as 0, and 4 reads as 4.
        return value == null || value < 0 ? 0 : value;
    }

    /** 显示加成值的那行文字。 */
    public static Component bonusLine(int bonus) {
        // A bonus of 5 gives a gold, non-italic line that ends with "+ 5".
        return Component.literal("神锻附魔： + " + bonus)
                .withStyle(s -> s.withColor(ChatFormatting.GOLD).withItalic(false));
    }
}
