// Stand-in for Minecraft 1.21.1: a custom tooltip element.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
