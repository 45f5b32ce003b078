/* Stand-in for the game's ClientCommonPacketListenerImpl: sends packets and fails on handler errors. */
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.connection.ConnectionType;

public abstract class ClientCommonPacketListenerImpl implements ICommonPacketListener {
    protected final Connection connection;
    private final ConnectionType connectionType;

    protected ClientCommonPacketListenerImpl(Connection connection, ConnectionType connectionType) {
        this.connection = connection;
        this.connectionType = connectionType;
    }

    @Override
    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    public void onPacketError(Packet<?> packet, Exception exception) {
        connection.disconnect("Failed to handle packet " + packet + ": " + exception);
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public ConnectionType getConnectionType() {
        return connectionType;
    }
}
