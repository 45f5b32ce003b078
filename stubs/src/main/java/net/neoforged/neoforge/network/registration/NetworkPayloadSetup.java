/* Stand-in for the loader's NetworkPayloadSetup: the channels agreed with a server running the loader. */
package net.neoforged.neoforge.network.registration;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record NetworkPayloadSetup(Set<ResourceLocation> channels) {
}
