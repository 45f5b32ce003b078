/* Stand-in for the game's StreamCodec: reads a value from a buffer. */
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamCodec<B, V> {
    V decode(B buffer);
}
