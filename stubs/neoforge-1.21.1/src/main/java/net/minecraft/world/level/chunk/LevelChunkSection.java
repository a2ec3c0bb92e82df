// Stand-in for Minecraft 1.21.1: a 16x16x16 cube of block states (air until set).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
	private BlockState[] states;
	private int nonAir;

	public boolean hasOnlyAir() { return nonAir == 0; }

	public BlockState getBlockState(int x, int y, int z) {
		BlockState s = states == null ? null : states[index(x, y, z)];
		return s == null ? Blocks.AIR.defaultBlockState() : s;
	}

	public BlockState setBlockState(int x, int y, int z, BlockState state) {
		BlockState old = getBlockState(x, y, z);
		if (states == null) {
			if (state.isAir()) return old;
			states = new BlockState[4096];
		}
		states[index(x, y, z)] = state.isAir() ? null : state;
		// Only the non-air count is kept here; Minecraft's section also tracks ticking block and
		// fluid counts.
		nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
		return old;
	}

	private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | x & 15; }
}
