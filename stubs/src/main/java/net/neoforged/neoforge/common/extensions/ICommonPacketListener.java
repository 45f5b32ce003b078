/* Stand-in for the loader's ICommonPacketListener: sends packets and payloads on a connection. */
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.connection.ConnectionType;

public interface ICommonPacketListener {
    void send(Packet<?> packet);

    default void send(CustomPacketPayload payload) {
        send(new ServerboundCustomPayloadPacket(payload));
    }

    Connection getConnection();

    ConnectionType getConnectionType();
}
