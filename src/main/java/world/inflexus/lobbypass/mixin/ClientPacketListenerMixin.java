/*
 * Passes two play-phase events from the client's game listener to CombatCompat: the end of login,
 * together with the listener's connection and connection type, and each damage event before it is
 * handled. Neither injection is cancellable, so vanilla handling runs in both cases.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import world.inflexus.lobbypass.CombatCompat;

/**
 * Login and damage events of the play phase go to CombatCompat.
 */
@Mixin(value = ClientPacketListener.class, remap = false)
public abstract class ClientPacketListenerMixin {

    /**
     * TAIL lets CombatCompat see the login after the listener has processed it, and the connection
     * type lets it treat a NEOFORGE login differently from an OTHER one.
     */
    @Inject(method = "handleLogin(Lnet/minecraft/network/protocol/game/ClientboundLoginPacket;)V", at = @At("TAIL"), remap = false)
    private void lobbypass$login(ClientboundLoginPacket packet, CallbackInfo ci) {
        // The double cast is the usual way for a mixin to reach the target's public methods.
        var listener = (ClientPacketListener) (Object) this;
        CombatCompat.onLogin(listener.getConnection(), listener.getConnectionType());
    }

    @Inject(method = "handleDamageEvent(Lnet/minecraft/network/protocol/game/ClientboundDamageEventPacket;)V", at = @At("HEAD"), remap = false)
    private void lobbypass$damage(ClientboundDamageEventPacket packet, CallbackInfo ci) {
        // With TRACE off this hook does nothing beyond the flag check.
        if (CombatCompat.TRACE) {
            CombatCompat.damage(packet);
        }
    }
}
