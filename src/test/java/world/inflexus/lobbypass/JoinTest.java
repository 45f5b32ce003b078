/*
 * Covers when a connection counts as passed: which config entries match, how the config file is
 * written and read back, how NeoForge's network setup steps change the decision, and which
 * channels the client registers on a passed connection. Tests join through Host, which starts
 * configuration the way the client does on a server without NeoForge, and then inspect the packets
 * left in the embedded channel. NetworkRegistry.CHANNELS is cleared before and after each test, so
 * channels registered in one test do not show up in another test's register payload.
 */
package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.payload.MinecraftRegisterPayload;
import net.neoforged.neoforge.network.registration.NetworkPayloadSetup;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

@ExtendWith(Host.class)
class JoinTest {

    @BeforeEach
    @AfterEach
    void clear() {
        NetworkRegistry.CHANNELS.clear();
    }

    /**
     * The casts fail on any packet that is not a register payload, so using this also checks the
     * packet kind.
     */
    private static List<ResourceLocation> registered(Object packet) {
        var payload = (MinecraftRegisterPayload) ((ServerboundCustomPayloadPacket) packet).payload();
        return new ArrayList<>(payload.newChannels());
    }

    @Test
    void configKeepsLinesAndAddsDefaults() throws Exception {
        List<String> lines = Files.readAllLines(Host.configFile());
        // The existing lines stay first and unchanged, including the comment line, the blank line
        // and the padded entry.
        assertEquals(Host.CONFIG, lines.subList(0, Host.CONFIG.size()));
        // Eleven default lines are appended after them, and a freshly created file consists of the
        // same eleven.
        assertEquals(Host.CONFIG.size() + 11, lines.size());
        assertTrue(lines.contains("play.network.example:25565"));

        Files.delete(Host.configFile());
        new LobbyPass();
        assertEquals(11, Files.readAllLines(Host.configFile()).size());

        Files.delete(Host.configFile());
        // A directory at the config path cannot be read as a file; constructing the mod must not
        // throw, and the checks below show that the defaults then apply instead of the test
        // entries.
        Files.createDirectory(Host.configFile());
        new LobbyPass();
        Files.delete(Host.configFile());
        assertFalse(LobbyPass.passed(Host.join("localhost", 25565).getConnection()));
        assertTrue(LobbyPass.passed(Host.join("play.network.example", 25565).getConnection()));
    }

    @Test
    void allowlistedServerPassesTheChecks() {
        // With one registered channel, the register packet sent on join lists exactly that
        // channel.
        NetworkRegistry.register(ResourceLocation.parse("examplemod:sync"), true);
        var listener = Host.join("localhost", 25565);
        assertTrue(listener.getConnection().isConnected());
        assertTrue(LobbyPass.passed(listener.getConnection()));
        assertTrue(LobbyPass.ownsVanilla(listener.getConnection()));
        List<Object> sent = Host.sent(listener.getConnection());
        // The register packet is the only packet sent on join.
        assertEquals(1, sent.size());
        assertEquals(List.of(ResourceLocation.parse("examplemod:sync")), registered(sent.get(0)));
    }

    @Test
    void otherServersAreStillRefused() {
        // Port 25570 is not listed, so the client still refuses the server: it disconnects with a
        // reason and sends nothing.
        var listener = Host.join("localhost", 25570);
        assertFalse(listener.getConnection().isConnected());
        assertNotNull(listener.getConnection().getDisconnectedReason());
        assertFalse(LobbyPass.passed(listener.getConnection()));
        assertTrue(Host.sent(listener.getConnection()).isEmpty());
        // an entry without a port never matches
        assertFalse(LobbyPass.passed(Host.join("noport.example", 25565).getConnection()));
    }

    @Test
    void trailingDotAndResolvedAddressMatch() throws Exception {
        // The config entry is padded and written LocalHost, yet localhost with a trailing dot
        // matches, so entries are trimmed and the host is matched without regard to case or a
        // final dot.
        assertTrue(LobbyPass.passed(Host.join("LocalHost.", 25565).getConnection()));
        var byAddress = new InetSocketAddress(InetAddress.getByAddress("game.example", new byte[] {127, 0, 0, 1}), 25566);
        var listener = Host.connect(byAddress, ConnectionType.OTHER);
        NetworkRegistry.initializeOtherConnection(listener);
        assertTrue(LobbyPass.passed(listener.getConnection()));
    }

    @Test
    void moddedServerSwitchesConnectionToOther() {
        var query = Host.join("localhost", 25565);
        // After the network query step the connection no longer counts as passed, and no vanilla
        // server remains active.
        NetworkRegistry.onNetworkQuery(query);
        assertFalse(LobbyPass.passed(query.getConnection()));
        assertFalse(LobbyPass.vanillaActive());

        var neoforge = Host.join("localhost", 25565);
        // Initializing the connection as a NeoForge connection, even with an empty payload setup,
        // also withdraws the pass.
        NetworkRegistry.initializeNeoForgeConnection(neoforge, new NetworkPayloadSetup(java.util.Set.of()));
        assertFalse(LobbyPass.passed(neoforge.getConnection()));

        var finished = Host.join("localhost", 25565);
        // Finishing configuration keeps the pass of an OTHER connection, but a connection created
        // with the NEOFORGE type does not pass through the same calls.
        NetworkRegistry.onConfigurationFinished(finished);
        assertTrue(LobbyPass.passed(finished.getConnection()));
        var modded = Host.connect(InetSocketAddress.createUnresolved("localhost", 25565), ConnectionType.NEOFORGE);
        NetworkRegistry.initializeOtherConnection(modded);
        NetworkRegistry.onConfigurationFinished(modded);
        assertFalse(LobbyPass.passed(modded.getConnection()));
    }

    @Test
    void closedChannelDropsTheConnection() {
        var listener = Host.join("localhost", 25565);
        // Closing the channel on its own, with no listener call, ends both the pass and the
        // vanilla state.
        listener.getConnection().channel().close();
        assertFalse(LobbyPass.passed(listener.getConnection()));
        assertFalse(LobbyPass.vanillaActive());

        // A connection whose channel is closed before initialization never becomes the vanilla
        // owner.
        var closed = Host.connect(InetSocketAddress.createUnresolved("localhost", 25565), ConnectionType.OTHER);
        closed.getConnection().channel().close();
        NetworkRegistry.initializeOtherConnection(closed);
        assertFalse(LobbyPass.ownsVanilla(closed.getConnection()));
        assertFalse(LobbyPass.vanillaActive());
    }

    @Test
    void registerIsTrimmedTo64ByNamespace() {
        // 66 mod namespaces plus four named channels make 70 channels. The kept list starts with
        // minecraft:brand, then the c channels in registration order, then voicechat, then mod0 to
        // mod59, which is 64 in total, so mod60 to mod65 are left out.
        for (int i = 0; i < 66; i++) {
            NetworkRegistry.register(ResourceLocation.fromNamespaceAndPath("mod" + i, "main"), false);
        }
        NetworkRegistry.register(ResourceLocation.parse("voicechat:ping"), false);
        NetworkRegistry.register(ResourceLocation.parse("c:tags"), false);
        NetworkRegistry.register(ResourceLocation.parse("minecraft:brand"), false);
        NetworkRegistry.register(ResourceLocation.parse("c:more"), false);
        var listener = Host.join("localhost", 25565);
        NetworkRegistry.onConfigurationFinished(listener);
        List<Object> sent = Host.sent(listener.getConnection());
        // One register packet is sent on join and one when configuration finishes, and both are
        // trimmed the same way.
        assertEquals(2, sent.size());
        for (Object packet : sent) {
            List<ResourceLocation> channels = registered(packet);
            assertEquals(64, channels.size());
            assertEquals(List.of("minecraft:brand", "c:tags", "c:more", "voicechat:ping", "mod0:main"),
                    channels.subList(0, 5).stream().map(ResourceLocation::toString).toList());
            assertEquals("mod59:main", channels.get(63).toString());
        }
        // The trimmed packets do not lead to a disconnect.
        assertNull(listener.getConnection().getDisconnectedReason());
    }
}
