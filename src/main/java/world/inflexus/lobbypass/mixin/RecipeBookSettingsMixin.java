/*
 * Adjusts how RecipeBookSettings are read from a network buffer while LobbyPass.vanillaActive() is
 * true. The redirect narrows the recipe book type array that read walks to four vanilla types, and
 * the return injection then fills every type missing from the decoded map with the value held by a
 * freshly constructed default RecipeBookSettings. Both hooks run within one read call, in that
 * order, and share nothing but the returned object.
 */
package world.inflexus.lobbypass.mixin;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.stats.RecipeBookSettings;
import net.minecraft.world.inventory.RecipeBookType;
import net.neoforged.neoforge.common.CommonHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import world.inflexus.lobbypass.LobbyPass;

@Mixin(value = RecipeBookSettings.class, remap = false)
public abstract class RecipeBookSettingsMixin {

    @Redirect(
            method = "read(Lnet/minecraft/network/FriendlyByteBuf;)Lnet/minecraft/stats/RecipeBookSettings;",
            at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/common/CommonHooks;getFilteredRecipeBookTypeValues()[Lnet/minecraft/world/inventory/RecipeBookType;"),
            remap = false
    )
    private static RecipeBookType[] lobbypass$vanillaTypes() {
        // The unfiltered array is fetched first so filtering keeps its order; when inactive it is
        // returned as is, leaving read unchanged.
        final RecipeBookType[] types = CommonHooks.getFilteredRecipeBookTypeValues();
        if (!LobbyPass.vanillaActive()) {
            return types;
        }
        // Keeps only CRAFTING, FURNACE, BLAST_FURNACE and SMOKER in their original order; an array
        // with extra modded types after SMOKER yields just these four.
        return Arrays.stream(types)
                .filter(t -> t == RecipeBookType.CRAFTING
                        || t == RecipeBookType.FURNACE
                        || t == RecipeBookType.BLAST_FURNACE
                        || t == RecipeBookType.SMOKER)
                .toArray(RecipeBookType[]::new);
    }

    @Inject(
            method = "read(Lnet/minecraft/network/FriendlyByteBuf;)Lnet/minecraft/stats/RecipeBookSettings;",
            at = @At("RETURN"),
            remap = false
    )
    private static void lobbypass$fillModdedTypes(
            final FriendlyByteBuf buf,
            final CallbackInfoReturnable<RecipeBookSettings> cir
    ) {
        if (!LobbyPass.vanillaActive()) {
            return;
        }
        final RecipeBookSettings result = cir.getReturnValue();
        // Raw Map so putIfAbsent accepts the wildcard-typed keys and values copied from the
        // default map.
        final Map settings =
                ((RecipeBookSettingsAccessor) result).lobbypass$states();
        final RecipeBookSettings defaults = new RecipeBookSettings();
        final Map<?, ?> defaultSettings =
                ((RecipeBookSettingsAccessor) defaults).lobbypass$states();
        // putIfAbsent keeps every decoded value and adds defaults only for keys the narrowed read
        // skipped, so the result has an entry for each key the default object holds.
        for (final Map.Entry<?, ?> e : defaultSettings.entrySet()) {
            settings.putIfAbsent(e.getKey(), e.getValue());
        }
    }
}
