/* Stand-in for the game's Packet: handled on its side's listener. */
package net.minecraft.network.protocol;

public interface Packet<T> {
    default void handle(T listener) {
    }
}
