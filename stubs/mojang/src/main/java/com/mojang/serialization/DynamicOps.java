// Stand-in for DataFixerUpper: the format that codecs write to and read from.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createInt(int value);

    DataResult<Number> getNumberValue(T input);
}
