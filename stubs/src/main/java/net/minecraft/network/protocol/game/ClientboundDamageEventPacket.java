/* Stand-in for the game's ClientboundDamageEventPacket: an entity was hurt, by a source cause. */
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundDamageEventPacket(int entityId, int sourceCauseId) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleDamageEvent(this);
    }
}
