// Stand-in for Minecraft 1.21.1: an immutable 3D vector.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec3 atCenterOf(BlockPos pos) {
		return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
	}

	public double distanceToSqr(Vec3 o) {
		double dx = o.x - this.x, dy = o.y - this.y, dz = o.z - this.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
	public Vec3 add(double x, double y, double z) { return new Vec3(this.x + x, this.y + y, this.z + z); }
	public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
	public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
	public Vec3 scale(double s) { return new Vec3(this.x * s, this.y * s, this.z * s); }
	public double length() { return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z); }

	@Override public boolean equals(Object o) {
		// Compares with ==, so 0.0 equals -0.0 and NaN never matches; the game's Vec3 compares
		// with Double.compare.
		return o instanceof Vec3 v && v.x == this.x && v.y == this.y && v.z == this.z;
	}
	@Override public int hashCode() { return Double.hashCode(this.x) * 31 * 31 + Double.hashCode(this.y) * 31 + Double.hashCode(this.z); }
	@Override public String toString() { return "(" + this.x + ", " + this.y + ", " + this.z + ")"; }
}
