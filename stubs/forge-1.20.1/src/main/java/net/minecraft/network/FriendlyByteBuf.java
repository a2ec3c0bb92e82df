// Stand-in for Minecraft 1.20.1: a Netty byte buffer with the game's own encodings (var-ints, block positions).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf m_130130_(int value) {
        return m_130103_(value & 0xFFFFFFFFL);
    }

    /**
     * Reads up to ten bytes and truncates to int, where Minecraft throws "VarInt too big" once a
     * var-int runs past five bytes.
     */
    public int m_130242_() {
        return (int) m_130258_();
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long m_130258_() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 70) {
                throw new RuntimeException("VarLong too big");
            }
            b = source.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }
}
