// Stand-in for NeoForge 21.1: what a payload handler knows about the message it handles.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
	Player player();
}
