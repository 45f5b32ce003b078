/*
 * Stand-in for the game's Enchantment, a data-driven registry element: its codec reads
 * max_level (required) and anvil_cost (a number, 1 when absent).
 */
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;

public record Enchantment(int maxLevel, int anvilCost) {
    public static final Decoder<Enchantment> DIRECT_CODEC = new Decoder<>() {
        @Override
        public <T> DataResult<Enchantment> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("max_level")) {
                    return DataResult.error("No key max_level in " + map);
                }
                T cost = map.get("anvil_cost");
                // Any number is taken for max_level here and cut to an int, where the game accepts
                // only integers from 1 to 255.
                return ops.getNumberValue(map.get("max_level")).flatMap(max -> cost == null
                        ? DataResult.success(new Enchantment(max.intValue(), 1))
                        : ops.getNumberValue(cost).map(c -> new Enchantment(max.intValue(), c.intValue())));
            });
        }
    };
}
