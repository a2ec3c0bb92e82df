// Stand-in for Minecraft 1.20.1: where a block's menu was opened (the stand-in's menus take their level from the player).
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
