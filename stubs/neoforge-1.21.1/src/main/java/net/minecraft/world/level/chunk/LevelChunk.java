// Stand-in for Minecraft 1.21.1: a chunk column, one section per 16 blocks of height.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
	private final Level level;
	private final ChunkPos pos;
	private final LevelChunkSection[] sections;

	public LevelChunk(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
		sections = new LevelChunkSection[(level.getMaxBuildHeight() - level.getMinBuildHeight()) >> 4];
		for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
	}

	public ChunkPos getPos() { return pos; }

	public LevelChunkSection getSection(int index) { return sections[index]; }

	public BlockState getBlockState(BlockPos p) {
		// A Y outside the build height gives an index out of the array and throws here, where the
		// game returns air.
		int i = (p.getY() - level.getMinBuildHeight()) >> 4;
		return sections[i].getBlockState(p.getX(), p.getY(), p.getZ());
	}

	public BlockState setBlockState(BlockPos p, BlockState state, boolean moved) {
		int i = (p.getY() - level.getMinBuildHeight()) >> 4;
		// Only the section is written here; the game's chunk also updates heightmaps and block
		// entities and calls the blocks' removal and placement hooks.
		BlockState old = sections[i].setBlockState(p.getX(), p.getY(), p.getZ(), state);
		return old == state ? null : old;
	}
}
