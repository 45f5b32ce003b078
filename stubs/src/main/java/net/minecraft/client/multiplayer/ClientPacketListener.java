/* Stand-in for the game's ClientPacketListener: the play phase; login makes the level and the player. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.neoforged.neoforge.network.connection.ConnectionType;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final RegistryAccess registryAccess;

    public ClientPacketListener(Connection connection, ConnectionType connectionType, RegistryAccess registryAccess) {
        super(connection, connectionType);
        this.registryAccess = registryAccess;
    }

    public void handleLogin(ClientboundLoginPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel(registryAccess);
        minecraft.player = new LocalPlayer(this, packet.playerId());
    }

    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        // the stand-in has no hurt animation to play
    }
}
