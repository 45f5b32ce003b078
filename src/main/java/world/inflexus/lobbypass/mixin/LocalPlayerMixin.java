/*
 * Hooks the local player's aiStep to run ModCompat's per-tick work, but only while a vanilla
 * server is active.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import world.inflexus.lobbypass.LobbyPass;
import world.inflexus.lobbypass.ModCompat;

/**
 * Runs the mod compatibility tick with the local player's tick while a vanilla server is active.
 */
@Mixin(value = LocalPlayer.class, remap = false)
public abstract class LocalPlayerMixin {

    /**
     * Injected at HEAD without cancelling, so the player's own aiStep always follows.
     */
    @Inject(method = "aiStep()V", at = @At("HEAD"), remap = false)
    private void lobbypass$compat(CallbackInfo ci) {
        if (LobbyPass.vanillaActive()) {
            ModCompat.clientTick();
        }
    }
}
