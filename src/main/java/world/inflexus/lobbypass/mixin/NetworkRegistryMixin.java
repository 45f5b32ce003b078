/*
 * Changes how NeoForge's client handles a server without NeoForge. The HEAD hook of
 * initializeOtherConnection stores the allowlist result in a thread-local. The redirects inside
 * that call read it to ignore failed negotiation and the enum and feature flag checks. Connections
 * are marked passed or other through LobbyPass; later signals of a NeoForge server switch a passed
 * connection to other. Every registration payload sent from initializeOtherConnection and
 * onConfigurationFinished is routed through LobbyPass.trim.
 */
package world.inflexus.lobbypass.mixin;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.configuration.ClientConfigurationPacketListener;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.configuration.CheckExtensibleEnums;
import net.neoforged.neoforge.network.configuration.CheckFeatureFlags;
import net.neoforged.neoforge.network.negotiation.NegotiationResult;
import net.neoforged.neoforge.network.registration.NetworkPayloadSetup;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import world.inflexus.lobbypass.LobbyPass;

/**
 * Negotiation and registry channels of a vanilla server. When the connection is on our allowlist,
 * failed channel negotiation and the vanilla-server checks no longer stop the connection, and
 * registration payloads go out through LobbyPass.trim.
 */
@Mixin(value = NetworkRegistry.class, remap = false)
public abstract class NetworkRegistryMixin {

    /**
     * Carries the allowlist decision from the HEAD hook to the redirects, which run later on the
     * same thread within the same call. The value is not cleared afterwards, so it holds until the
     * next connection's HEAD hook.
     */
    @Unique
    private static final ThreadLocal<Boolean> lobbypass$allowed = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Records whether the server is allowlisted, for the redirects below. */
    @Inject(method = "initializeOtherConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", at = @At("HEAD"), remap = false)
    private static void lobbypass$head(ClientConfigurationPacketListener listener, CallbackInfo ci) {
        boolean allowed = LobbyPass.allowed(listener.getConnection());
        lobbypass$allowed.set(allowed);
        // Non-allowlisted servers are marked other, so the vanilla handling stays off for them.
        if (!allowed) {
            LobbyPass.markOther(listener.getConnection());
        }
        if (allowed) {
            LobbyPass.markPassed(listener.getConnection());
            LobbyPass.LOG.info("LobbyPass: vanilla server {} is allowlisted, skipping NeoForge vanilla-server checks",
                    listener.getConnection().getRemoteAddress());
        }
    }

    /** A NeoForge network query means the server is modded. */
    @Inject(method = "onNetworkQuery(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", at = @At("HEAD"), remap = false)
    private static void lobbypass$query(ClientConfigurationPacketListener listener, CallbackInfo ci) {
        // Only logs when the connection had been marked passed; the mark below applies either way.
        if (LobbyPass.passed(listener.getConnection())) {
            LobbyPass.LOG.info("LobbyPass: NeoForge network query on {}, switching connection to modded mode",
                    listener.getConnection().getRemoteAddress());
        }
        LobbyPass.markOther(listener.getConnection());
    }

    /** Entered the real NeoForge configuration, from here on we are modded as usual. */
    @Inject(method = "initializeNeoForgeConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;Lnet/neoforged/neoforge/network/registration/NetworkPayloadSetup;)V", at = @At("HEAD"), remap = false)
    private static void lobbypass$neoforge(ClientConfigurationPacketListener listener, NetworkPayloadSetup payloads, CallbackInfo ci) {
        LobbyPass.markOther(listener.getConnection());
    }

    /** A passed connection that finishes configuration as NeoForge is treated as modded. */
    @Inject(method = "onConfigurationFinished(Lnet/neoforged/neoforge/common/extensions/ICommonPacketListener;)V", at = @At("HEAD"), remap = false)
    private static void lobbypass$finish(ICommonPacketListener listener, CallbackInfo ci) {
        // Needs all three: a configuration listener, a NeoForge connection type and an earlier
        // pass mark.
        if (listener instanceof ClientConfigurationPacketListener && listener.getConnectionType().isNeoForge()
                && LobbyPass.passed(listener.getConnection())) {
            LobbyPass.markOther(listener.getConnection());
        }
    }

    @Redirect(method = "initializeOtherConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", remap = false, at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/network/negotiation/NegotiationResult;success()Z", remap = false))
    private static boolean lobbypass$negotiation(NegotiationResult result) {
        // Successful negotiation passes through unchanged for any server.
        if (result.success()) {
            return true;
        }
        if (lobbypass$allowed.get()) {
            // Logs the ids of the channels that failed, then reports success so the connection
            // continues.
            LobbyPass.LOG.info("LobbyPass: ignoring required channels {}", result.failureReasons().keySet());
            return true;
        }
        return false;
    }

    @Redirect(method = "initializeOtherConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", remap = false, at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/network/configuration/CheckExtensibleEnums;handleVanillaServerConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)Z",
            remap = false))
    private static boolean lobbypass$enums(ClientConfigurationPacketListener listener) {
        if (lobbypass$allowed.get()) {
            LobbyPass.LOG.info("LobbyPass: skipping extensible enum check");
            return true;
        }
        // Servers that are not allowlisted get NeoForge's original check and its result.
        return CheckExtensibleEnums.handleVanillaServerConnection(listener);
    }

    @Redirect(method = "initializeOtherConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", remap = false, at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/network/configuration/CheckFeatureFlags;handleVanillaServerConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)Z",
            remap = false))
    private static boolean lobbypass$flags(ClientConfigurationPacketListener listener) {
        if (lobbypass$allowed.get()) {
            LobbyPass.LOG.info("LobbyPass: skipping feature flag check");
            return true;
        }
        // Not allowlisted: NeoForge's own result decides.
        return CheckFeatureFlags.handleVanillaServerConnection(listener);
    }

    /** Registration payloads go out trimmed for this connection. */
    @Redirect(method = "initializeOtherConnection(Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;)V", remap = false, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/network/protocol/configuration/ClientConfigurationPacketListener;send(Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload;)V",
            remap = false))
    private static void lobbypass$configRegister(ClientConfigurationPacketListener listener, CustomPacketPayload payload) {
        // Redirects every send made by initializeOtherConnection, not just for allowlisted
        // servers; trim receives the connection and decides what goes out.
        listener.send(LobbyPass.trim(listener.getConnection(), payload));
    }

    @Redirect(method = "onConfigurationFinished(Lnet/neoforged/neoforge/common/extensions/ICommonPacketListener;)V", remap = false, at = @At(value = "INVOKE",
            target = "Lnet/neoforged/neoforge/common/extensions/ICommonPacketListener;send(Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload;)V",
            remap = false))
    private static void lobbypass$playRegister(ICommonPacketListener listener, CustomPacketPayload payload) {
        // Same routing for payloads sent when configuration finishes.
        listener.send(LobbyPass.trim(listener.getConnection(), payload));
    }
}
