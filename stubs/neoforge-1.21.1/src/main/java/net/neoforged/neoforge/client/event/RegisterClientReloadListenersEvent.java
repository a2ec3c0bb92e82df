// Stand-in for NeoForge 21.1: client resource reload listener registration (mod bus).
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
	private final List<PreparableReloadListener> listeners;

	public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) { this.listeners = listeners; }
	public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }
}
