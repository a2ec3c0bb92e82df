// Stand-in for Minecraft 1.20.1: a sink for vertex data (Forge's putBulkData included).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    void m_7404_(int red, int green, int blue, int alpha);

    void m_141991_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x, v.y, v.z);
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x, n.y, n.z);
    }

    default VertexConsumer m_86008_(int overlay) {
        return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer m_85969_(int light) {
        return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
            int light, int overlay, boolean readExistingColor) {
        int[] data = quad.m_111303_();
        Vector3f[] p = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            p[i] = new Vector3f(Float.intBitsToFloat(data[i * 8]), Float.intBitsToFloat(data[i * 8 + 1]),
                    Float.intBitsToFloat(data[i * 8 + 2]));
        }
        // The normal is the cross product of the two diagonals (p2 minus p0 by p3 minus p1),
        // unlike the game, which takes it from the quad's direction.
        Vector3f n = new Vector3f(p[2]).sub(p[0]).cross(new Vector3f(p[3]).sub(p[1])).normalize();
        for (int i = 0; i < 4; i++) {
            int c = readExistingColor ? data[i * 8 + 3] : -1;
            m_252986_(pose.m_252922_(), p[i].x, p[i].y, p[i].z)
                    .m_6122_((int) ((c & 0xFF) * red), (int) ((c >> 8 & 0xFF) * green),
                            (int) ((c >> 16 & 0xFF) * blue), (int) (255 * alpha))
                    .m_7421_(Float.intBitsToFloat(data[i * 8 + 4]), Float.intBitsToFloat(data[i * 8 + 5]))
                    .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), n.x, n.y, n.z).m_5752_();
        }
    }
}
