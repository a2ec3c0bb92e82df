// Stand-in for NeoForge 21.1: lets mods give render types their own fixed buffers.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;

public class RegisterRenderBuffersEvent extends Event {
	private final List<RenderType> types;

	public RegisterRenderBuffersEvent(List<RenderType> types) {
		this.types = types;
	}

	public void registerRenderBuffer(RenderType type) {
		types.add(type);
	}
}
