/*
 * Replaces a static lambda in Undergarden's creative tab registry class, matched by its synthetic
 * name and descriptor, while LobbyPass.vanillaActive() is true. Instead of the lambda's original
 * output it emits enchanted books for three Undergarden enchantments, each only if the lookup
 * holds it, then cancels. Pseudo with require = 0 lets the mixin apply without error when the
 * target class or method is absent.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import world.inflexus.lobbypass.LobbyPass;

@Pseudo
@Mixin(targets = "quek.undergarden.registry.UGCreativeModeTabs", remap = false)
public abstract class UndergardenCreativeTabMixin {

    @Inject(
            method = "lambda$static$1(Lnet/minecraft/world/item/CreativeModeTab$Output;Lnet/minecraft/core/HolderLookup$RegistryLookup;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void lobbypass$addAvailableBooks(
            final CreativeModeTab.Output output,
            final HolderLookup.RegistryLookup<Enchantment> enchantments,
            final CallbackInfo info
    ) {
        // When inactive the original lambda body runs untouched.
        if (!LobbyPass.vanillaActive()) {
            return;
        }
        lobbypass$addBook(output, enchantments, "ricochet", 3);
        lobbypass$addBook(output, enchantments, "longevity", 3);
        lobbypass$addBook(output, enchantments, "self_sling", 1);
        // Cancelling at HEAD skips the whole original body, so the tab receives only the books
        // added above.
        info.cancel();
    }

    @Unique
    private static void lobbypass$addBook(
            final CreativeModeTab.Output output,
            final HolderLookup.RegistryLookup<Enchantment> enchantments,
            final String id,
            final int level
    ) {
        // A key missing from the lookup skips that book silently; if only "ricochet" is present,
        // the tab gets one book at level 3.
        enchantments.get(ResourceKey.create(
                Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("undergarden", id)
        )).ifPresent(ref -> output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(ref, level))));
    }
}
