/*
 * Hooks two points of the common client listener, outgoing packets in send and handler failures in
 * onPacketError, and decides both per connection by passing the shadowed connection to LobbyPass.
 * A custom payload that LobbyPass refuses for this connection is cancelled before it is written.
 * An interact packet can additionally be handed to CombatCompat for tracing, and it is still sent.
 * A handler failure on a passed connection is reported through LobbyPass and the listener's own
 * error handling is skipped, while any other connection keeps the default path.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import world.inflexus.lobbypass.CombatCompat;
import world.inflexus.lobbypass.LobbyPass;

/**
 * Outgoing packets and handler failures of the client's listeners on a vanilla server: mod
 * payloads are not sent, attacks are traced, and a failing client mod handler does not disconnect.
 */
@Mixin(value = ClientCommonPacketListenerImpl.class, remap = false)
public abstract class ClientCommonPacketListenerImplMixin {

    /**
     * The listener's own connection, so each hook judges the connection the packet belongs to; it
     * is final in the target and only read here.
     */
    @Shadow(remap = false)
    @Final
    protected Connection connection;

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$send(Packet<?> packet, CallbackInfo ci) {
        // Only custom payloads are filtered, by channel id; the same payload still goes out on a
        // connection that LobbyPass does not refuse.
        if (packet instanceof ServerboundCustomPayloadPacket custom
                && LobbyPass.dropServerbound(connection, custom.payload().type().id())) {
            ci.cancel();
            return;
        }
        // The packet is traced only while TRACE is on, and it is still sent afterwards because the
        // callback is not cancelled.
        if (CombatCompat.TRACE && packet instanceof ServerboundInteractPacket interact) {
            interact.dispatch(CombatCompat.INTERACTIONS);
        }
    }

    @Inject(method = "onPacketError(Lnet/minecraft/network/protocol/Packet;Ljava/lang/Exception;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void lobbypass$packetError(Packet<?> packet, Exception exception, CallbackInfo ci) {
        // Cancelling at HEAD skips the listener's default handling, so the connection stays open;
        // a connection that did not pass runs the default handling and disconnects.
        if (LobbyPass.passed(connection)) {
            LobbyPass.handlerFailed(packet, exception);
            ci.cancel();
        }
    }
}
