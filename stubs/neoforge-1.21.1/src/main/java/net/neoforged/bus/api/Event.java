// Stand-in for NeoForge 21.1: the base of every event, with its cancelled flag and result.
package net.neoforged.bus.api;

public class Event {
	private boolean canceled;

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean cancel) {
		canceled = cancel;
	}
}
