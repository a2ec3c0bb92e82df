// Stand-in for Minecraft 1.21.1: the square world border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private double centerX;
	private double centerZ;
	private double size = 5.9999968E7;

	/**
	 * No clamping here; in the game the border's edges are clamped to its absolute maximum size.
	 */
	public double getMinX() { return centerX - size / 2; }
	public double getMinZ() { return centerZ - size / 2; }
	public double getMaxX() { return centerX + size / 2; }
	public double getMaxZ() { return centerZ + size / 2; }

	public boolean isWithinBounds(BlockPos pos) {
		return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX()
				&& pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ();
	}

	public void setSize(double newSize) { size = newSize; }
}
