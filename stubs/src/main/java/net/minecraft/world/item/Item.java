/* Stand-in for the game's Item: a registered item type. */
package net.minecraft.world.item;

public class Item {
}
