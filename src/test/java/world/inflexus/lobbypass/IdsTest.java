/*
 * Checks that while a connection to an allowlisted vanilla server is open, id lookups on block
 * states and synced registries answer with vanilla ids instead of the client's, and that closing
 * the connection restores the client ids. Each test takes a baseline, joins localhost:25565 from
 * the test config, checks the swapped ids, then calls offVanilla and checks again.
 */
package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.IdMapper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

@ExtendWith(Host.class)
class IdsTest {

    @Test
    void blockStatesAnswerWithVanillaIds() {
        BlockState granite = Blocks.GRANITE.defaultBlockState();
        BlockState snowyPodzol = Blocks.PODZOL.defaultBlockState().setValue(Blocks.SNOWY, true);
        // Baseline with no vanilla server active, compared again after joining and after
        // offVanilla.
        assertEquals(3, Block.BLOCK_STATE_REGISTRY.getId(granite));

        Host.join("localhost", 25565);
        assertEquals(2, Block.BLOCK_STATE_REGISTRY.getId(granite));
        assertEquals(12, Block.BLOCK_STATE_REGISTRY.getId(snowyPodzol));
        assertSame(snowyPodzol, Block.BLOCK_STATE_REGISTRY.byId(12));
        // The size comes from the vanilla table, 15 entries, not the client's 17 shown after
        // offVanilla.
        assertEquals(15, Block.BLOCK_STATE_REGISTRY.size());
        // a state the table lacks takes its block's default, a block the table lacks takes 0
        assertEquals(14, Block.BLOCK_STATE_REGISTRY.getId(Blocks.COBBLESTONE.defaultBlockState().setValue(Blocks.WATERLOGGED, true)));
        // Depthrock's block is absent from the vanilla table, so it falls back to 0.
        assertEquals(0, Block.BLOCK_STATE_REGISTRY.getId(Blocks.DEPTHROCK.defaultBlockState()));

        // A separately built IdMapper is untouched by the swap and keeps its own insertion order,
        // with granite at 1 while vanilla is active.
        IdMapper<BlockState> other = new IdMapper<>();
        other.add(Blocks.STONE.defaultBlockState());
        other.add(granite);
        assertEquals(1, other.getId(granite));
        assertEquals(2, other.size());

        Host.offVanilla();
        assertEquals(3, Block.BLOCK_STATE_REGISTRY.getId(granite));
        assertEquals(17, Block.BLOCK_STATE_REGISTRY.size());
    }

    @Test
    void registriesAnswerWithVanillaSyncIds() {
        assertEquals(3, BuiltInRegistries.ITEM.getId(Items.ENCHANTED_BOOK));

        Host.join("localhost", 25565);
        assertEquals(1114, BuiltInRegistries.ITEM.getId(Items.ENCHANTED_BOOK));
        assertSame(Items.ENCHANTED_BOOK, BuiltInRegistries.ITEM.byId(1114));
        // Holder lookup by id uses the same vanilla id as byId.
        assertSame(Items.ENCHANTED_BOOK, BuiltInRegistries.ITEM.getHolder(1114).orElseThrow().value());
        assertEquals(3, BuiltInRegistries.BLOCK.getId(Blocks.POLISHED_GRANITE));
        // entity types already sit on their vanilla ids
        assertNotNull(VanillaIds.table(BuiltInRegistries.ITEM));
        // A null table leaves that registry's lookups as they are.
        assertNull(VanillaIds.table(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(3, BuiltInRegistries.ENTITY_TYPE.getId(EntityType.ARMOR_STAND));

        Host.offVanilla();
        // Closing the connection brings back the client id 3.
        assertEquals(3, BuiltInRegistries.ITEM.getId(Items.ENCHANTED_BOOK));
    }
}
