// Stand-in for Minecraft 1.20.1: an item stack lying in the world (pickup delay, age, picked up by touching players).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(level.m_213780_().m_188500_() * 0.2D - 0.1D, 0.2D, level.m_213780_().m_188500_() * 0.2D - 0.1D);
        item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public void m_32060_() { pickupDelay = 10; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (item.m_41619_() || ++age >= 6000 && !m_9236_().f_46443_) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { item = ItemStack.m_41712_(tag.m_128469_("Item")); }

    public void m_6123_(Player player) {
        // This stub posts no Forge item pickup event and never checks the item's owner, unlike
        // Forge, where a cancelled EntityItemPickupEvent stops the pickup.
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        if (player.m_150109_().m_36054_(item) && item.m_41619_()) m_146870_();
    }
}
