/* Stand-in for the game's RecipeBookType: the four vanilla types and one that a client mod adds. */
package net.minecraft.world.inventory;

public enum RecipeBookType {
    CRAFTING,
    FURNACE,
    BLAST_FURNACE,
    SMOKER,
    // added by a client mod through the loader's enum extension
    CLIENT_MOD_WORKBENCH
}
