/* Stand-in for the game's ClientConfigurationPacketListenerImpl. */
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.configuration.ClientConfigurationPacketListener;
import net.neoforged.neoforge.network.connection.ConnectionType;

/**
 * Unlike the game's, it handles no configuration packets of its own.
 */
public class ClientConfigurationPacketListenerImpl extends ClientCommonPacketListenerImpl implements ClientConfigurationPacketListener {
    public ClientConfigurationPacketListenerImpl(Connection connection, ConnectionType connectionType) {
        super(connection, connectionType);
    }
}
