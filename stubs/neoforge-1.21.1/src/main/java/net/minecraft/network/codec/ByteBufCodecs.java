// Stand-in for Minecraft 1.21.1: stream codecs of plain values.
package net.minecraft.network.codec;

import java.util.function.*;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::readBoolean, ByteBuf::writeBoolean);
	StreamCodec<ByteBuf, Double> DOUBLE = of(ByteBuf::readDouble, ByteBuf::writeDouble);
	/**
	 * Unlike Minecraft, whose var-int reader rejects more than five bytes, this reads up to ten
	 * through the var-long reader and cuts the result to an int.
	 */
	StreamCodec<ByteBuf, Integer> VAR_INT = of(buf -> (int) FriendlyByteBuf.readVarLong(buf), (buf, v) -> FriendlyByteBuf.writeVarLong(buf, v & 0xFFFFFFFFL));
	StreamCodec<ByteBuf, Long> VAR_LONG = of(FriendlyByteBuf::readVarLong, FriendlyByteBuf::writeVarLong);

	private static <V> StreamCodec<ByteBuf, V> of(Function<ByteBuf, V> read, BiConsumer<ByteBuf, V> write) {
		return new StreamCodec<>() {
			@Override
			public V decode(ByteBuf buffer) {
				return read.apply(buffer);
			}

			@Override
			public void encode(ByteBuf buffer, V value) {
				write.accept(buffer, value);
			}
		};
	}
}
