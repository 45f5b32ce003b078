/* Stand-in for the game's NBT Tag: a node of named binary data. */
package net.minecraft.nbt;

public interface Tag {
}
