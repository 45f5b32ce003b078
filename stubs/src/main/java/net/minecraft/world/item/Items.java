/* Stand-in for the game's Items: a few vanilla items with a client mod's item among them. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import quek.undergarden.item.tool.slingshot.SlingshotItem;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new Item());
    public static final Item SLINGSHOT = register("undergarden:slingshot", new SlingshotItem());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem());

    private Items() {
    }

    public static void bootstrap() {
    }

    private static Item register(String id, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item);
        return item;
    }
}
