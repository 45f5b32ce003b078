/*
 * Each registry's byId, getHolder and getId check VanillaIds.table first. When it returns a table,
 * the answer comes from there and the original method is cancelled. Otherwise the client's own ids
 * are used.
 */
package world.inflexus.lobbypass.mixin;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import world.inflexus.lobbypass.VanillaIds;

/**
 * Sync id lookups of a registry answer from its vanilla 1.21.1 table, when it has one and a
 * vanilla server is active.
 */
@Mixin(value = MappedRegistry.class, remap = false)
public abstract class MappedRegistryMixin {

    @Inject(method = "byId(I)Ljava/lang/Object;", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$byId(int id, CallbackInfoReturnable<Object> cir) {
        // Null when not on a vanilla server, before loading finishes, or for a registry whose ids
        // already match, letting the original method run.
        var table = VanillaIds.table((Registry<?>) (Object) this);
        if (table == null) {
            return;
        }
        // Vanilla ids with no entry in this client yield null.
        cir.setReturnValue(VanillaIds.value(table, id));
    }

    @Inject(method = "getHolder(I)Ljava/util/Optional;", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$getHolder(int id, CallbackInfoReturnable<Optional<Holder.Reference<?>>> cir) {
        var table = VanillaIds.table((Registry<?>) (Object) this);
        if (table == null) {
            return;
        }
        // Empty for out-of-range ids and for vanilla entries this client lacks.
        cir.setReturnValue(VanillaIds.holder(table, id));
    }

    @Inject(method = "getId(Ljava/lang/Object;)I", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$getId(Object value, CallbackInfoReturnable<Integer> cir) {
        var table = VanillaIds.table((Registry<?>) (Object) this);
        if (table == null) {
            return;
        }
        // -1 when the value has no vanilla id.
        cir.setReturnValue(VanillaIds.id(table, value));
    }
}
