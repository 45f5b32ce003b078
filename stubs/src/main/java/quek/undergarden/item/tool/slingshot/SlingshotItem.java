/* Stand-in for Undergarden's slingshot: its durability grows with the longevity enchantment. */
package quek.undergarden.item.tool.slingshot;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SlingshotItem extends Item {

    public int getMaxDamage(ItemStack stack) {
        var longevity = Minecraft.getInstance().level.registryAccess().lookup(Registries.ENCHANTMENT)
                .orElseThrow()
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("undergarden", "longevity")));
        return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0) * (1 + stack.getEnchantmentLevel(longevity));
    }
}
