// Stand-in for Minecraft 1.21.1: a Netty byte buffer with the game's own encodings (var-ints, block positions).
package net.minecraft.network;

import io.netty.buffer.*;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
	/**
	 * Minecraft's FriendlyByteBuf wraps a ByteBuf it is given, but this stub is itself a growable
	 * heap buffer that starts at 256 bytes.
	 */
	public FriendlyByteBuf() {
		super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
	}

	public static void writeVarLong(ByteBuf buf, long value) {
		while ((value & ~0x7FL) != 0) {
			buf.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		buf.writeByte((int) value);
	}

	public static long readVarLong(ByteBuf buf) {
		long value = 0;
		int shift = 0;
		byte b;
		do {
			if (shift >= 70) {
				throw new RuntimeException("VarLong too big");
			}
			b = buf.readByte();
			value |= (long) (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		writeLong(pos.asLong());
		return this;
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(readLong());
	}
}
