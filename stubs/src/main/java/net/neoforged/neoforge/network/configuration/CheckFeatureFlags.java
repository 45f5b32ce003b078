/* Stand-in for the loader's CheckFeatureFlags: a vanilla server can't know feature flags that mods add. */
package net.neoforged.neoforge.network.configuration;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.configuration.ClientConfigurationPacketListener;
import net.minecraft.resources.ResourceLocation;

public final class CheckFeatureFlags {
    // feature flags that the client's mods add; the stand-in's client mods add none
    public static final Set<ResourceLocation> MOD_FLAGS = new HashSet<>();

    private CheckFeatureFlags() {
    }

    public static boolean handleVanillaServerConnection(ClientConfigurationPacketListener listener) {
        if (!MOD_FLAGS.isEmpty()) {
            listener.getConnection().disconnect("This client's mods add feature flags that a vanilla server does not know: " + MOD_FLAGS);
            return false;
        }
        return true;
    }
}
