// Stand-in for Minecraft 1.20.1: a chunk column, one section per 16 blocks of height.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        sections = new LevelChunkSection[(level.m_151558_() - level.m_141937_()) >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos m_7697_() { return pos; }

    public LevelChunkSection m_183278_(int index) { return sections[index]; }

    public BlockState m_8055_(BlockPos p) {
        int i = (p.m_123342_() - level.m_141937_()) >> 4;
        return sections[i].m_62982_(p.m_123341_(), p.m_123342_(), p.m_123343_());
    }

    /**
     * Only the section's state changes here; Minecraft's chunk also updates heightmaps and calls
     * the new state's onPlace.
     */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        int i = (p.m_123342_() - level.m_141937_()) >> 4;
        BlockState old = sections[i].m_62986_(p.m_123341_(), p.m_123342_(), p.m_123343_(), state);
        return old == state ? null : old;
    }
}
