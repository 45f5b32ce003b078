/* Stand-in for the game's DataComponents: the item stack data kinds in use. */
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>();

    private DataComponents() {
    }
}
