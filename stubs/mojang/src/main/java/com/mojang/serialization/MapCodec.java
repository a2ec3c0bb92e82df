// Stand-in for DataFixerUpper: a codec for the fields of a map-like object.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(value.get());
            }
        };
    }
}
