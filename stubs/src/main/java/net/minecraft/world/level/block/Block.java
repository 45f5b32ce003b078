/* Stand-in for the game's Block: its states, and the raw id mapper of all registered states. */
package net.minecraft.world.level.block;

import net.minecraft.core.IdMapper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final IdMapper<BlockState> BLOCK_STATE_REGISTRY = new IdMapper<>();

    private final StateDefinition stateDefinition;
    private BlockState defaultBlockState;

    /**
     * Takes the properties directly; the game's block gets them from an overridable builder
     * method.
     */
    public Block(Property<?>... properties) {
        stateDefinition = new StateDefinition(this, properties);
        defaultBlockState = stateDefinition.getPossibleStates().get(0);
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public StateDefinition getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }
}
