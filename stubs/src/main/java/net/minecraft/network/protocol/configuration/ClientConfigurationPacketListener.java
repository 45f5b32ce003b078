/* Stand-in for the game's ClientConfigurationPacketListener. */
package net.minecraft.network.protocol.configuration;

import net.neoforged.neoforge.common.extensions.ICommonPacketListener;

public interface ClientConfigurationPacketListener extends ICommonPacketListener {
}
