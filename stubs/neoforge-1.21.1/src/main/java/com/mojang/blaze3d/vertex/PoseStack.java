// Stand-in for Minecraft 1.21.1: the matrix stack used while rendering.
package com.mojang.blaze3d.vertex;

import java.util.*;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }
	public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
	public void translate(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

	public void scale(float x, float y, float z) {
		Pose last = poses.getLast();
		last.pose.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0) last.normal.scale(-1f);
			return;
		}
		float n = (float) Math.cbrt(x * y * z);
		last.normal.scale(n / x, n / y, n / z);
	}

	public void mulPose(Quaternionf rotation) {
		poses.getLast().pose.rotate(rotation);
		poses.getLast().normal.rotate(rotation);
	}

	public void mulPose(Matrix4f matrix) {
		poses.getLast().pose.mul(matrix);
		poses.getLast().normal.mul(new Matrix3f(matrix).invert().transpose());
	}

	public void pushPose() { poses.addLast(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
	public void popPose() { poses.removeLast(); }
	public Pose last() { return poses.getLast(); }

	public static final class Pose {
		final Matrix4f pose;
		final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() { return pose; }
		public Matrix3f normal() { return normal; }
	}
}
