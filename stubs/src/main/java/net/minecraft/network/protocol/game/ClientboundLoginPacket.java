/* Stand-in for the game's ClientboundLoginPacket: the server lets the player into the world. */
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundLoginPacket(int playerId) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleLogin(this);
    }
}
