/* Stand-in for the loader's MinecraftRegisterPayload: minecraft:register, the channels the client listens on. */
package net.neoforged.neoforge.network.payload;

import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MinecraftRegisterPayload(Set<ResourceLocation> newChannels) implements CustomPacketPayload {
    public static final Type<MinecraftRegisterPayload> TYPE = new Type<>(ResourceLocation.withDefaultNamespace("register"));

    @Override
    public Type<MinecraftRegisterPayload> type() {
        return TYPE;
    }
}
