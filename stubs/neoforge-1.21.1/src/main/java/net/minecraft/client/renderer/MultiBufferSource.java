// Stand-in for Minecraft 1.21.1: hands out a vertex buffer per render type; ended batches are kept as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;
import java.util.*;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	class BufferSource implements MultiBufferSource {
		private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();
		public final List<Batch> drawn = new ArrayList<>();

		public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {
		}

		public VertexConsumer getBuffer(RenderType type) { return pending.computeIfAbsent(type, t -> new BufferBuilder()); }

		/**
		 * Stores finished vertices in drawn where the game would draw them; empty buffers are
		 * skipped.
		 */
		public void endBatch(RenderType type) {
			BufferBuilder builder = pending.remove(type);
			if (builder != null && !builder.vertices.isEmpty()) drawn.add(new Batch(type, builder.vertices));
		}

		public void endBatch() { new ArrayList<>(pending.keySet()).forEach(this::endBatch); }
	}
}
