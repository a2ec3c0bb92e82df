// Stand-in for Minecraft 1.21.1: where a block menu was opened.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
	ContainerLevelAccess NULL = new ContainerLevelAccess() { };
}
