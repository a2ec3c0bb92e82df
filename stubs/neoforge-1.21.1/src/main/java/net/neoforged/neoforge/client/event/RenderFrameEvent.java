// Stand-in for NeoForge 21.1: fired before and after each frame is rendered.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
	public static class Pre extends RenderFrameEvent {
	}

	public static class Post extends RenderFrameEvent {
	}
}
