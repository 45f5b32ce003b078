/* Stand-in for DataFixerUpper's Decoder: reads a value from data in some format. */
package com.mojang.serialization;

public interface Decoder<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
