// Stand-in for Minecraft 1.20.1: an armor piece worn in one equipment slot.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Type type, Properties properties) {
        super(properties);
    }

    public enum Type {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS
    }
}
