// Stand-in for Minecraft 1.20.1: an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    private final int maxStackSize;
    private final FoodProperties food;
    private String descriptionId;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        food = properties.food;
    }

    public static Item m_41439_(Block block) {
        Item air = Items.f_41852_;
        return f_41373_.getOrDefault(block, air);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_8105_(ItemStack stack) {
        return food == null ? 0 : food.m_38748_() ? 16 : 32;
    }

    protected String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food != null && player.m_36391_(food.m_38747_())) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * Only hunger and saturation are applied; Minecraft's eating also plays sounds and applies the
     * food's effects.
     */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (food == null) return stack;
        if (entity instanceof Player player) {
            player.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        } else {
            stack.m_41774_(1);
        }
        return stack;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        FoodProperties food;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /**
         * The durability value is ignored; Minecraft records it as the item's maximum damage,
         * while this stub only caps the stack at one.
         */
        public Properties m_41503_(int durability) {
            maxStackSize = 1;
            return this;
        }

        /**
         * Rarity is ignored here; Minecraft stores it and uses it to colour the item's name.
         */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
