// Stand-in for Minecraft 1.21.1: a menu constructor with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider extends MenuConstructor {
	Component getDisplayName();
}
