// Stand-in for DataFixerUpper: turns a value into a format and back.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
            return DataResult.success(ops.createInt(input));
        }

        @Override
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            DataResult<Number> number = ops.getNumberValue(input);
            return number.result().<DataResult<Integer>>map(n -> DataResult.success(n.intValue()))
                    .orElseGet(() -> DataResult.error(number.error().orElse("Not a number")));
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            // Booleans are written as the ints 1 and 0 here, whereas DataFixerUpper writes them as
            // the format's own boolean.
            return INT.encodeStart(ops, input ? 1 : 0);
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return INT.parse(ops, input).result().map(i -> DataResult.success(i != 0))
                    .orElseGet(() -> DataResult.error("Not a boolean: " + input));
        }
    };
}
