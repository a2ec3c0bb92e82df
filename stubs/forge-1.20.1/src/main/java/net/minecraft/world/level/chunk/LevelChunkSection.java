// Stand-in for Minecraft 1.20.1: a 16x16x16 cube of block states (air until set).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public boolean m_188008_() { return nonAir == 0; }

    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states == null ? null : states[index(x, y, z)];
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    /**
     * Air is stored as null and the array is made on the first non-air write; unlike Minecraft's
     * section, no ticking-block or fluid counts are kept.
     */
    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        BlockState old = m_62982_(x, y, z);
        if (states == null) {
            if (state.m_60795_()) return old;
            states = new BlockState[4096];
        }
        states[index(x, y, z)] = state.m_60795_() ? null : state;
        nonAir += (state.m_60795_() ? 0 : 1) - (old.m_60795_() ? 0 : 1);
        return old;
    }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | x & 15; }
}
