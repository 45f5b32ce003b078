/*
 * Stand-in for the game's Blocks: the leading vanilla blocks in vanilla order, with a client
 * mod's block registered among them and a client mod's property on cobblestone, as in a modded
 * client. Each block's states go to Block.BLOCK_STATE_REGISTRY as it is registered.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class Blocks {
    /**
     * The game defines these two properties in BlockStateProperties, not in Blocks.
     */
    public static final BooleanProperty SNOWY = BooleanProperty.create("snowy");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");

    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block DEPTHROCK = register("undergarden:depthrock", new Block());
    public static final Block GRANITE = register("granite", new Block());
    public static final Block POLISHED_GRANITE = register("polished_granite", new Block());
    public static final Block DIORITE = register("diorite", new Block());
    public static final Block POLISHED_DIORITE = register("polished_diorite", new Block());
    public static final Block ANDESITE = register("andesite", new Block());
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", withDefault(SNOWY, false));
    public static final Block DIRT = register("dirt", new Block());
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block());
    public static final Block PODZOL = register("podzol", withDefault(SNOWY, false));
    public static final Block COBBLESTONE = register("cobblestone", withDefault(WATERLOGGED, false));

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block withDefault(BooleanProperty property, boolean value) {
        Block block = new Block(property);
        block.registerDefaultState(block.defaultBlockState().setValue(property, value));
        return block;
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), block);
        for (BlockState state : block.getStateDefinition().getPossibleStates()) {
            Block.BLOCK_STATE_REGISTRY.add(state);
        }
        return block;
    }
}
