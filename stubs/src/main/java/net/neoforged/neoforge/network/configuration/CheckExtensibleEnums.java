/* Stand-in for the loader's CheckExtensibleEnums: a vanilla server can't know enum values that mods add. */
package net.neoforged.neoforge.network.configuration;

import net.minecraft.network.protocol.configuration.ClientConfigurationPacketListener;
import net.minecraft.world.inventory.RecipeBookType;

public final class CheckExtensibleEnums {
    private static final int VANILLA_RECIPE_BOOK_TYPES = 4;

    private CheckExtensibleEnums() {
    }

    public static boolean handleVanillaServerConnection(ClientConfigurationPacketListener listener) {
        if (RecipeBookType.values().length != VANILLA_RECIPE_BOOK_TYPES) {
            listener.getConnection().disconnect("This client's mods extend enums that a vanilla server does not know");
            return false;
        }
        return true;
    }
}
