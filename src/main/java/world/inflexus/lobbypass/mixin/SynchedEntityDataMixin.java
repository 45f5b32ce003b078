/*
 * Intercepts SynchedEntityData.assignValues while LobbyPass.vanillaActive() is true. At method
 * entry the incoming list is replaced by EntityDataIds.remap applied with the owning entity, and
 * each per-item assignValue call inside the loop is wrapped so an IllegalStateException is
 * reported through LobbyPass.entityDataSkipped instead of aborting the whole assignment. Both
 * hooks read the shadowed entity field.
 */
package world.inflexus.lobbypass.mixin;

import java.util.List;

import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

import world.inflexus.lobbypass.EntityDataIds;
import world.inflexus.lobbypass.LobbyPass;

@Mixin(value = SynchedEntityData.class, remap = false)
public abstract class SynchedEntityDataMixin {

    /**
     * Shadowed so the redirect can still perform the real private assignment.
     */
    @Shadow(remap = false)
    private <T> void assignValue(
            final SynchedEntityData.DataItem<T> item,
            final SynchedEntityData.DataValue<?> value
    ) {
    }

    @Shadow(remap = false)
    @Final
    private SyncedDataHolder entity;

    @ModifyVariable(
            method = "assignValues(Ljava/util/List;)V",
            at = @At("HEAD"),
            argsOnly = true,
            remap = false
    )
    private List<SynchedEntityData.DataValue<?>> lobbypass$remap(
            final List<SynchedEntityData.DataValue<?>> values
    ) {
        if (!LobbyPass.vanillaActive()) {
            return values;
        }
        // The holder is passed along so remap can base its result on the entity the data belongs
        // to.
        return EntityDataIds.remap(this.entity, values);
    }

    @Redirect(
            method = "assignValues(Ljava/util/List;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/network/syncher/SynchedEntityData;assignValue(Lnet/minecraft/network/syncher/SynchedEntityData$DataItem;Lnet/minecraft/network/syncher/SynchedEntityData$DataValue;)V"
            ),
            remap = false
    )
    private void lobbypass$assign(
            final SynchedEntityData self,
            final SynchedEntityData.DataItem<?> item,
            final SynchedEntityData.DataValue<?> value
    ) {
        // Only IllegalStateException is caught; other exceptions propagate. When inactive it is
        // rethrown, matching the unmodified method; when active the failing value's id is reported
        // and the remaining values in the list are still assigned.
        try {
            this.assignValue(item, value);
        } catch (final IllegalStateException ex) {
            if (!LobbyPass.vanillaActive()) {
                throw ex;
            }
            LobbyPass.entityDataSkipped(this.entity, value.id());
        }
    }
}
