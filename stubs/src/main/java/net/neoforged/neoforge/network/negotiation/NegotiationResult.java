/* Stand-in for the loader's NegotiationResult: whether the server offers every required channel. */
package net.neoforged.neoforge.network.negotiation;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record NegotiationResult(boolean success, Map<ResourceLocation, String> failureReasons) {
}
