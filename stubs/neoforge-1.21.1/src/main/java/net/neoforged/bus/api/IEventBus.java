// Stand-in for NeoForge 21.1: an event bus.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
	<T extends Event> void addListener(Consumer<T> listener);

	void register(Object target);

	/**
	 * Returns a boolean in this stub; NeoForge's post returns the posted event.
	 */
	boolean post(Event event);
}
