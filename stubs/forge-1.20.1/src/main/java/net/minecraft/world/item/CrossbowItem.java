// Stand-in for Minecraft 1.20.1: a crossbow item.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
