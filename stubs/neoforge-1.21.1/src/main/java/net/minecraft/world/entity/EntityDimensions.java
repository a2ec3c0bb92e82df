// Stand-in for Minecraft 1.21.1: an entity's width and height.
package net.minecraft.world.entity;

public class EntityDimensions {
	public final float width;
	public final float height;

	public EntityDimensions(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static EntityDimensions fixed(float width, float height) {
		return new EntityDimensions(width, height);
	}
}
