/* Stand-in for the game's RecipeBookSettings: open and filtering flags of each recipe book type. */
package net.minecraft.stats;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.RecipeBookType;
import net.neoforged.neoforge.common.CommonHooks;

public class RecipeBookSettings {
    private final Map<RecipeBookType, TypeSettings> states;

    public RecipeBookSettings() {
        this(new EnumMap<>(RecipeBookType.class));
        for (RecipeBookType type : RecipeBookType.values()) {
            states.put(type, new TypeSettings(false, false));
        }
    }

    private RecipeBookSettings(Map<RecipeBookType, TypeSettings> states) {
        this.states = states;
    }

    public static RecipeBookSettings read(FriendlyByteBuf buf) {
        Map<RecipeBookType, TypeSettings> states = new EnumMap<>(RecipeBookType.class);
        for (RecipeBookType type : CommonHooks.getFilteredRecipeBookTypeValues()) {
            states.put(type, new TypeSettings(buf.readBoolean(), buf.readBoolean()));
        }
        return new RecipeBookSettings(states);
    }

    public boolean isOpen(RecipeBookType type) {
        return states.get(type).open;
    }

    private record TypeSettings(boolean open, boolean filtering) {
    }
}
