/*
 * Stand-in for the loader's NetworkRegistry: the client mods' channels, and the configuration
 * steps for a server without the loader and for one with it.
 */
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.network.protocol.configuration.ClientConfigurationPacketListener;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.configuration.CheckExtensibleEnums;
import net.neoforged.neoforge.network.configuration.CheckFeatureFlags;
import net.neoforged.neoforge.network.negotiation.NegotiationResult;
import net.neoforged.neoforge.network.payload.MinecraftRegisterPayload;

public final class NetworkRegistry {
    // channel id to whether the client's mod requires the server to offer it
    public static final Map<ResourceLocation, Boolean> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static void register(ResourceLocation channel, boolean required) {
        CHANNELS.put(channel, required);
    }

    public static void initializeOtherConnection(ClientConfigurationPacketListener listener) {
        // a server without the loader offers no mod channels, so every required one fails
        Map<ResourceLocation, String> failures = new LinkedHashMap<>();
        CHANNELS.forEach((channel, required) -> {
            if (required) {
                failures.put(channel, "Channel " + channel + " is required but not offered by the server");
            }
        });
        NegotiationResult result = new NegotiationResult(failures.isEmpty(), failures);
        if (!result.success()) {
            listener.getConnection().disconnect("Incompatible client: " + result.failureReasons().values());
            return;
        }
        if (!CheckExtensibleEnums.handleVanillaServerConnection(listener)) {
            return;
        }
        if (!CheckFeatureFlags.handleVanillaServerConnection(listener)) {
            return;
        }
        listener.send(new MinecraftRegisterPayload(new LinkedHashSet<>(CHANNELS.keySet())));
    }

    public static void onNetworkQuery(ClientConfigurationPacketListener listener) {
        listener.send(new MinecraftRegisterPayload(new LinkedHashSet<>(CHANNELS.keySet())));
    }

    public static void initializeNeoForgeConnection(ClientConfigurationPacketListener listener, NetworkPayloadSetup setup) {
        listener.send(new MinecraftRegisterPayload(setup.channels()));
    }

    public static void onConfigurationFinished(ICommonPacketListener listener) {
        listener.send(new MinecraftRegisterPayload(new LinkedHashSet<>(CHANNELS.keySet())));
    }
}
