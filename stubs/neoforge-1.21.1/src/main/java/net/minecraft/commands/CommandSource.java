// Stand-in for Minecraft 1.21.1: something that receives the messages of the commands it runs.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
	void sendSystemMessage(Component message);
}
