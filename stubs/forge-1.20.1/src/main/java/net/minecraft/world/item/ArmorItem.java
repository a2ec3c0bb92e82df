// Stand-in for Minecraft 1.20.1: an armor piece worn in one equipment slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Type type;

    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public EquipmentSlot m_40402_() {
        return type.slot;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }
    }
}
