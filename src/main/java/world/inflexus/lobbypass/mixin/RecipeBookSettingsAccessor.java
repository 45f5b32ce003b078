/*
 * Exposes RecipeBookSettings' private states map so other code can read or change it.
 */
package world.inflexus.lobbypass.mixin;

import java.util.Map;

import net.minecraft.stats.RecipeBookSettings;
import net.minecraft.world.inventory.RecipeBookType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The per-category states map of recipe book settings. */
@Mixin(value = RecipeBookSettings.class, remap = false)
public interface RecipeBookSettingsAccessor {

    /**
     * Values are typed as Object, since the per-category state type is hidden.
     */
    @Accessor(value = "states", remap = false)
    Map<RecipeBookType, Object> lobbypass$states();
}
