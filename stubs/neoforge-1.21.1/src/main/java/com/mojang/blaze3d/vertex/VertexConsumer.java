// Stand-in for Minecraft 1.21.1 / NeoForge 21.1: a sink for vertex data (a vertex ends when the next begins).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int red, int green, int blue, int alpha);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	default VertexConsumer misc(VertexFormatElement element, int... values) {
		return this;
	}

	default VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z) {
		Vector4f v = matrix.transform(new Vector4f(x, y, z, 1f));
		return addVertex(v.x, v.y, v.z);
	}

	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		return addVertex(pose.pose(), x, y, z);
	}

	default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
		return setNormal(n.x, n.y, n.z);
	}

	default VertexConsumer setOverlay(int overlay) {
		return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
	}

	default VertexConsumer setLight(int light) {
		return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
	}

	default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha, int light, int overlay,
			boolean readExistingColor) {
		putBulkData(pose, quad, new float[] {1f, 1f, 1f, 1f}, red, green, blue, alpha, new int[] {light, light, light, light}, overlay, readExistingColor);
	}

	default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue, float alpha,
			int[] lights, int overlay, boolean readExistingColor) {
		int[] data = quad.getVertices();
		Vector3f[] p = new Vector3f[4];
		for (int i = 0; i < 4; i++) {
			p[i] = new Vector3f(Float.intBitsToFloat(data[i * 8]), Float.intBitsToFloat(data[i * 8 + 1]), Float.intBitsToFloat(data[i * 8 + 2]));
		}
		// The normal comes from the cross product of the quad's diagonals here, whereas the game
		// takes it from the quad's face direction.
		Vector3f n = new Vector3f(p[2]).sub(p[0]).cross(new Vector3f(p[3]).sub(p[1])).normalize();
		for (int i = 0; i < 4; i++) {
			int c = readExistingColor ? data[i * 8 + 3] : -1;
			addVertex(pose, p[i].x, p[i].y, p[i].z)
					.setColor((int) ((c & 0xFF) * red * brightness[i]), (int) ((c >> 8 & 0xFF) * green * brightness[i]),
							(int) ((c >> 16 & 0xFF) * blue * brightness[i]), (int) ((c >>> 24) * alpha))
					.setUv(Float.intBitsToFloat(data[i * 8 + 4]), Float.intBitsToFloat(data[i * 8 + 5]))
					.setOverlay(overlay).setLight(lights[i]).setNormal(pose, n.x, n.y, n.z);
		}
	}
}
