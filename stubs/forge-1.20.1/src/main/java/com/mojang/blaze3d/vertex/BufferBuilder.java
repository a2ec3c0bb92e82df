// Stand-in for Minecraft 1.20.1: a vertex buffer that keeps the vertices written to it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current = new Vertex();

    public static final class Vertex {
        public float y, u, v;
        public int color = -1;
    }

    /**
     * Only y is kept; x and z are dropped, as are normals, overlay and light, unlike the game's
     * buffer, which writes them all.
     */
    public VertexConsumer m_5483_(double x, double y, double z) {
        current.y = (float) y;
        return this;
    }

    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current.color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    public void m_5752_() {
        vertices.add(current);
        current = new Vertex();
    }

    public void m_7404_(int red, int green, int blue, int alpha) { }
    public void m_141991_() { }
}
