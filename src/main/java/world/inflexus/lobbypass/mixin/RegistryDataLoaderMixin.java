package world.inflexus.lobbypass.mixin;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.RegistryDataLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import world.inflexus.lobbypass.LobbyPass;

/**
 * A registry element from a vanilla server that fails to parse is tried again without each of its
 * top-level fields in turn; the first that parses is loaded, otherwise the original error stands.
 */
@Mixin(value = RegistryDataLoader.class, remap = false)
public abstract class RegistryDataLoaderMixin {

    @Redirect(method = "load", remap = false, at = @At(value = "INVOKE",
            target = "Lcom/mojang/serialization/Decoder;parse(Lcom/mojang/serialization/DynamicOps;Ljava/lang/Object;)Lcom/mojang/serialization/DataResult;",
            remap = false))
    private static DataResult<Object> lobbypass$parse(Decoder<Object> decoder, DynamicOps<Object> ops, Object input) {
        DataResult<Object> result = decoder.parse(ops, input);
        if (result.isSuccess() || !LobbyPass.vanillaActive() || !(input instanceof CompoundTag tag)) {
            return result;
        }
        for (String field : tag.getAllKeys()) {
            CompoundTag without = tag.copy();
            without.remove(field);
            DataResult<Object> retry = decoder.parse(ops, without);
            if (retry.isSuccess()) {
                LobbyPass.registryFieldDropped(field, retry.result().orElse(null));
                return retry;
            }
        }
        return result;
    }
}
