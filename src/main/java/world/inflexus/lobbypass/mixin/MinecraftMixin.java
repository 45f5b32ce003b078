/*
 * Hooks the client's attack start so CombatCompat sees each attack click while its TRACE flag is
 * set.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import world.inflexus.lobbypass.CombatCompat;

/**
 * Reports attack clicks to CombatCompat while its tracing is on.
 */
@Mixin(value = Minecraft.class, priority = 1100, remap = false)
public abstract class MinecraftMixin {

    /**
     * Runs at HEAD and never cancels, so the click is reported before and regardless of the
     * attack's outcome.
     */
    @Inject(method = "startAttack()Z", at = @At("HEAD"))
    private void lobbypass$click(CallbackInfoReturnable<Boolean> cir) {
        if (CombatCompat.TRACE) {
            CombatCompat.click((Minecraft) (Object) this);
        }
    }
}
