/*
 * Stand-in for Undergarden's creative tabs: its gear tab holds the slingshot, its book tab holds a book for each level of each of its
 * enchantments, which it expects in the server's enchantment registry.
 */
package quek.undergarden.registry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class UGCreativeModeTabs {
    private static final List<String> ENCHANTMENTS = List.of("ricochet", "longevity", "self_sling");

    public static final CreativeModeTab GEAR = new CreativeModeTab((parameters, output) ->
            output.accept(new ItemStack(Items.SLINGSHOT)));

    public static final CreativeModeTab TAB = new CreativeModeTab((parameters, output) ->
            parameters.holders().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                for (String name : ENCHANTMENTS) {
                    Holder.Reference<Enchantment> enchantment = lookup.getOrThrow(
                            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("undergarden", name)));
                    for (int level = 1; level <= enchantment.value().maxLevel(); level++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, level)));
                    }
                }
            }));

    private UGCreativeModeTabs() {
    }
}
