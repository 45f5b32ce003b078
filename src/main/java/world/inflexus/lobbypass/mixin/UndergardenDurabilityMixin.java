/*
 * Overrides the Undergarden slingshot's getMaxDamage on the client while LobbyPass.vanillaActive()
 * is true: when the current level's enchantment registry is absent or lacks undergarden:longevity,
 * the stack's MAX_DAMAGE component is returned directly; otherwise the original method runs.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import world.inflexus.lobbypass.LobbyPass;

@Pseudo
@Mixin(targets = "quek.undergarden.item.tool.slingshot.SlingshotItem", remap = false)
public abstract class UndergardenDurabilityMixin {

    @Inject(
            method = "getMaxDamage(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void lobbypass$baseDurability(
            final ItemStack stack,
            final CallbackInfoReturnable<Integer> cir
    ) {
        if (!LobbyPass.vanillaActive()) {
            return;
        }
        final var level = Minecraft.getInstance().level;
        // With no client level loaded there is no registry to consult, so the original computation
        // is kept.
        if (level == null) {
            return;
        }
        final var reg = level.registryAccess()
                .registry(Registries.ENCHANTMENT);
        if (reg.isEmpty()
                || !reg.get().containsKey(ResourceLocation.parse("undergarden:longevity"))) {
            // Falls back to 0 when the component is absent; a stack carrying MAX_DAMAGE 100
            // returns 100.
            cir.setReturnValue(stack.getOrDefault(DataComponents.MAX_DAMAGE, 0));
        }
    }
}
