// Stand-in for Minecraft 1.21.1: the view frustum used to cull what is rendered.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
	private final FrustumIntersection intersection;
	private double camX, camY, camZ;

	public Frustum(Matrix4f pose, Matrix4f projection) { intersection = new FrustumIntersection(new Matrix4f(projection).mul(pose)); }

	public void prepare(double x, double y, double z) {
		camX = x;
		camY = y;
		camZ = z;
	}

	public boolean isVisible(AABB box) {
		return intersection.testAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ),
				(float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
	}
}
