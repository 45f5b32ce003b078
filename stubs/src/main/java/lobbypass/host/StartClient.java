/*
 * Stand-in for the loader's and the client's part of a start: constructs the @Mod class as the
 * loader does, opens a client connection to the host:port on the command line (carried by an
 * EmbeddedChannel, so nothing goes on the network), starts configuration as the client does on a
 * server without the loader, and prints what came of it.
 */
package lobbypass.host;

import java.net.InetSocketAddress;

import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class StartClient {
    private static final String MOD_CLASS = "world.inflexus.lobbypass.LobbyPass";

    private StartClient() {
    }

    public static void main(String[] args) throws Exception {
        String target = args.length > 0 ? args[0] : "localhost:25565";
        int colon = target.lastIndexOf(':');
        Class<?> mod = Class.forName(MOD_CLASS);
        mod.getConstructor().newInstance();

        Connection connection = Connection.connectToServer(
                new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1))));
        var listener = new ClientConfigurationPacketListenerImpl(connection, ConnectionType.OTHER);
        NetworkRegistry.initializeOtherConnection(listener);

        System.out.println(target + " allowlisted: " + mod.getMethod("allowed", Connection.class).invoke(null, connection));
        System.out.println(target + (Boolean.TRUE.equals(mod.getMethod("passed", Connection.class).invoke(null, connection)) ? " passed" : " not passed"));
        EmbeddedChannel channel = (EmbeddedChannel) connection.channel();
        for (Object sent; (sent = channel.readOutbound()) != null; ) {
            System.out.println("sent: " + sent);
        }
        if (connection.getDisconnectedReason() != null) {
            System.out.println("disconnected: " + connection.getDisconnectedReason());
        }
    }
}
