// Stand-in for Minecraft 1.21.1: a vertex buffer that keeps the vertices written to it.
package com.mojang.blaze3d.vertex;

import java.util.*;

public class BufferBuilder implements VertexConsumer {
	public final List<Vertex> vertices = new ArrayList<>();
	private Vertex current = new Vertex();

	public static final class Vertex {
		public float y, u, v;
		public int color = -1;
	}

	/**
	 * Only y, color and UV are kept; x, z, overlay, light and normal are dropped.
	 */
	public VertexConsumer addVertex(float x, float y, float z) {
		current = new Vertex();
		current.y = y;
		vertices.add(current);
		return this;
	}

	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		current.color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
		return this;
	}

	public VertexConsumer setUv(float u, float v) {
		current.u = u;
		current.v = v;
		return this;
	}

	public VertexConsumer setUv1(int u, int v) {
		return this;
	}

	public VertexConsumer setUv2(int u, int v) {
		return this;
	}

	public VertexConsumer setNormal(float x, float y, float z) {
		return this;
	}
}
