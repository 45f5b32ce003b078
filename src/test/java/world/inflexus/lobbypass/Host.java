package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * What the loader and the client do around the mod in the tests. As an extension it loads the mod
 * before each test and closes its connections after it.
 */
final class Host implements BeforeEachCallback, AfterEachCallback {
    static final List<String> CONFIG = List.of("# test servers", "  LocalHost:25565  ", "", "127.0.0.1:25566", "noport.example");
    private static final List<Connection> OPEN = new ArrayList<>();

    @Override
    public void beforeEach(ExtensionContext context) throws IOException {
        load();
    }

    @Override
    public void afterEach(ExtensionContext context) {
        offVanilla();
    }

    static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("notebuns-lobbypass.txt");
    }

    /** Writes the test config and constructs the mod, as the loader does. */
    static void load() throws IOException {
        Files.deleteIfExists(configFile());
        Files.write(configFile(), CONFIG);
        new LobbyPass();
    }

    static ClientConfigurationPacketListenerImpl connect(InetSocketAddress address, ConnectionType type) {
        Connection connection = Connection.connectToServer(address);
        OPEN.add(connection);
        return new ClientConfigurationPacketListenerImpl(connection, type);
    }

    /** Connects and starts configuration as the client does on a server without NeoForge. */
    static ClientConfigurationPacketListenerImpl join(String host, int port) {
        var listener = connect(InetSocketAddress.createUnresolved(host, port), ConnectionType.OTHER);
        NetworkRegistry.initializeOtherConnection(listener);
        return listener;
    }

    static List<Object> sent(Connection connection) {
        List<Object> sent = new ArrayList<>();
        for (Object packet; (packet = ((EmbeddedChannel) connection.channel()).readOutbound()) != null; ) {
            sent.add(packet);
        }
        return sent;
    }

    /** Closes every connection, so no vanilla server is active. */
    static void offVanilla() {
        OPEN.forEach(connection -> connection.channel().close());
        OPEN.clear();
        assertFalse(LobbyPass.vanillaActive());
    }

    static String log(Runnable action) {
        PrintStream err = System.err;
        var out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
