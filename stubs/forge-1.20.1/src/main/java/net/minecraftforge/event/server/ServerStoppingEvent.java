// Stand-in for Forge 47: fired when the server begins to stop.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    public ServerStoppingEvent(MinecraftServer server) {
    }
}
