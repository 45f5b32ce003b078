/*
 * Redirects the block state IdMapper's byId, getId and size to VanillaIds while block mapping is
 * active, cancelling the original method. Every other IdMapper instance, and the block mapper
 * while mapping is off, runs unchanged.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.core.IdMapper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import world.inflexus.lobbypass.VanillaIds;

/**
 * The raw block state mapper answers with vanilla 1.21.1 ids while a vanilla server is active.
 */
@Mixin(value = IdMapper.class, remap = false)
public abstract class IdMapperMixin {

    @Inject(method = "byId(I)Ljava/lang/Object;", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$byId(int id, CallbackInfoReturnable<Object> cir) {
        // Compares by identity, because the same class backs many mappers and only the block state
        // one has a vanilla table.
        if (this != (Object) Block.BLOCK_STATE_REGISTRY || !VanillaIds.blocksActive()) {
            return;
        }
        // An id outside the vanilla range returns null.
        cir.setReturnValue(VanillaIds.state(id));
    }

    @Inject(method = "getId(Ljava/lang/Object;)I", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$getId(Object entry, CallbackInfoReturnable<Integer> cir) {
        // Non-BlockState entries fall through to the original lookup.
        if (this != (Object) Block.BLOCK_STATE_REGISTRY || !VanillaIds.blocksActive() || !(entry instanceof BlockState state)) {
            return;
        }
        cir.setReturnValue(VanillaIds.stateId(state));
    }

    @Inject(method = "size()I", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$size(CallbackInfoReturnable<Integer> cir) {
        if (this != (Object) Block.BLOCK_STATE_REGISTRY || !VanillaIds.blocksActive()) {
            return;
        }
        // Reports the vanilla state count instead of the client's, so id ranges match the
        // server's.
        cir.setReturnValue(VanillaIds.stateCount());
    }
}
