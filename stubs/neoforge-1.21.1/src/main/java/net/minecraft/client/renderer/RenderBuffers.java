// Stand-in for Minecraft 1.21.1: the client's shared buffer sources.
package net.minecraft.client.renderer;

import java.util.*;

public class RenderBuffers {
	private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
	public final List<RenderType> fixedBuffers = new ArrayList<>();

	public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
}
