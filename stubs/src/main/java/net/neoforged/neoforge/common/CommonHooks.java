/* Stand-in for the loader's CommonHooks: the recipe book types the client knows. */
package net.neoforged.neoforge.common;

import net.minecraft.world.inventory.RecipeBookType;

public final class CommonHooks {
    private CommonHooks() {
    }

    public static RecipeBookType[] getFilteredRecipeBookTypeValues() {
        return RecipeBookType.values();
    }
}
