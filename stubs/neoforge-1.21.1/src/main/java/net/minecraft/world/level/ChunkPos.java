// Stand-in for Minecraft 1.21.1: the position of a 16x16 chunk column.
package net.minecraft.world.level;

public class ChunkPos {
	public final int x;
	public final int z;

	public ChunkPos(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

	public int getMinBlockX() { return this.x << 4; }

	public int getMinBlockZ() { return this.z << 4; }
}
