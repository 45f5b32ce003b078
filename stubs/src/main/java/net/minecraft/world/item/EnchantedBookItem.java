/* Stand-in for the game's EnchantedBookItem: makes a book that stores one enchantment. */
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {

    public static ItemStack createForEnchantment(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
        stack.enchant(instance.enchantment(), instance.level());
        return stack;
    }
}
