/* Stand-in for the game's StateDefinition: a block's properties and every combination of their values. */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private final List<BlockState> states = new ArrayList<>();

    public StateDefinition(Block block, Property<?>... properties) {
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        // Properties combine in argument order, where the game sorts them by name first, which can
        // reorder states and their raw ids.
        for (Property<?> property : properties) {
            this.properties.put(property.getName(), property);
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (var combination : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    var values = new LinkedHashMap<>(combination);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        for (var values : combinations) {
            states.add(new BlockState(block, values));
        }
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public List<BlockState> getPossibleStates() {
        return states;
    }
}
