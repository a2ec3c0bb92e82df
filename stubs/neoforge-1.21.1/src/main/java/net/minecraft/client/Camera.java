// Stand-in for Minecraft 1.21.1: the render camera, placed at the viewing entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
	private Vec3 position = Vec3.ZERO;
	private float xRot;
	private float yRot;

	void setup(Entity entity) {
		position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
		xRot = entity.getXRot();
		yRot = entity.getYRot();
	}

	public Vec3 getPosition() { return position; }
	public float getXRot() { return xRot; }
	public float getYRot() { return yRot; }
}
