/*
 * Mod entry point and shared state that let this modded client use a listed set of vanilla
 * servers. The constructor loads the server list from a config file, and allowed matches a
 * connection's host name or resolved address, with the port, against that list. markPassed,
 * markOther and a close listener keep a weak map of connections judged vanilla and a single
 * current owner connection, which callers query through passed, ownsVanilla and vanillaActive. The
 * remaining methods decide which outgoing custom payloads to drop or trim on such connections, and
 * write deduplicated log lines for decoding problems that callers report.
 */
package world.inflexus.lobbypass;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.payload.MinecraftRegisterPayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(LobbyPass.MOD_ID)
public final class LobbyPass {
    public static final String MOD_ID = "notebuns_lobbypass";
    public static final Logger LOG = LoggerFactory.getLogger("LobbyPass");

    /**
     * Written as the config file when none exists, and appended to an existing file whenever an
     * entry is missing, so deleting a default from the file does not last.
     */
    private static final List<String> DEFAULTS = List.of(
        "203.0.113.1:32615",
        "play.network.example:32615",
        "play.network.example:25565",
        "network.example:25565",
        "ru.network.example:25565",
        "203.0.113.2:25565",
        "203.0.113.3:443",
        "euv.network.example:25565",
        "203.0.113.4:25565",
        "ru.network.example:32106",
        "203.0.113.5:32106"
    );

    // upper limit of channels announced in minecraft:register to a vanilla server
    private static final int MAX_CHANNELS = 64;
    /**
     * Namespace order used by rank: minecraft first, then c, then voicechat, then everything else.
     */
    private static final List<String> PRIORITY = List.of("minecraft", "c", "voicechat");

    // connections that passed as vanilla (true) or were later marked otherwise (false)
    private static final Map<Connection, Boolean> PASSED =
        Collections.synchronizedMap(new WeakHashMap<>());

    // serverbound namespaces still sent to a vanilla server; other payloads are dropped
    private static final Set<String> KEEP_SERVERBOUND = Set.of("minecraft", "voicechat");

    /**
     * Runs when the mod is constructed. Until then, allowed is null and every allowed(connection)
     * check returns false.
     */
    public LobbyPass() {
        allowed = load();
        LOG.info("LobbyPass loaded, vanilla servers allowed for modded client: {}", allowed);
    }

    private static volatile List<String> allowed;
    private static volatile Connection vanillaOwner;

    /**
     * Each entry is trimmed and lower-cased, and blank lines and lines starting with # are
     * skipped. If the read fails, the built-in list is used unchanged and the file is left as it
     * is.
     */
    private static List<String> load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("notebuns-lobbypass.txt");
        List<String> out = new ArrayList<>();
        try {
            if (!Files.exists(file)) Files.write(file, DEFAULTS, StandardCharsets.UTF_8);
            List<String> lines = new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
            for (String raw : lines) {
                String host = raw.trim().toLowerCase(Locale.ROOT);
                if (!host.isEmpty() && !host.startsWith("#")) out.add(host);
            }
            // built-in defaults missing from an existing file are added to it
            List<String> added = new ArrayList<>();
            for (String d : DEFAULTS) if (!out.contains(d)) { out.add(d); added.add(d); }
            if (!added.isEmpty()) {
                // The original lines, comments included, are written back with the missing
                // defaults at the end. If writing fails, the in-memory list still contains them.
                lines.addAll(added);
                try {
                    Files.write(file, lines, StandardCharsets.UTF_8);
                    LOG.info("LobbyPass added default entries to {}: {}", file, added);
                } catch (IOException e) {
                    LOG.warn("LobbyPass cannot update {}, using defaults in memory", file, e);
                }
            }
            return out;
        } catch (IOException e) {
            LOG.warn("LobbyPass cannot read {}, using defaults", file, e);
            return DEFAULTS;
        }
    }

    /**
     * Matching is exact on "host:port" with no wildcards, so an entry without a port never
     * matches. Example: a connection to "Play.Host.Test." on port 25565 yields
     * "play.host.test:25565", plus the resolved address with ":25565" when the name resolved.
     */
    public static boolean allowed(Connection connection) {
        List<String> ok = allowed;
        if (ok == null || connection == null) return false;
        if (!(connection.getRemoteAddress() instanceof InetSocketAddress sa)) return false;
        int port = sa.getPort();
        List<String> keys = new ArrayList<>();
        // both the host name as entered and the resolved address are checked
        String host = sa.getHostString().toLowerCase(Locale.ROOT);
        // a trailing dot names the same host
        if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        keys.add(host + ":" + port);
        if (sa.getAddress() != null) {
            keys.add(sa.getAddress().getHostAddress().toLowerCase(Locale.ROOT) + ":" + port);
        }
        for (String key : keys) {
            if (ok.contains(key)) return true;
        }
        return false;
    }

    /**
     * The close listener is added only the first time a connection is seen (put returned null), so
     * repeated calls don't stack listeners. A connection that is already closed is removed at once
     * and never becomes the owner.
     */
    public static synchronized void markPassed(Connection connection) {
        if (PASSED.put(connection, true) == null) {
            connection.channel().closeFuture().addListener(f -> closed(connection));
        }
        if (!connection.isConnected()) {
            closed(connection);
            return;
        }
        VanillaIds.ensureLoaded();
        // Only one owner is kept: the most recently passed connection replaces any earlier one.
        vanillaOwner = connection;
    }

    public static synchronized void markOther(Connection connection) {
        // replace only updates a connection already in the map, so an unseen connection is not
        // added. An existing entry then reads false in passed().
        PASSED.replace(connection, false);
        if (vanillaOwner == connection) {
            vanillaOwner = null;
        }
    }

    /**
     * Runs from the channel's close future; the weak keys also let an unreferenced connection drop
     * out of the map.
     */
    private static synchronized void closed(Connection connection) {
        PASSED.remove(connection);
        if (vanillaOwner == connection) {
            vanillaOwner = null;
        }
    }

    public static boolean vanillaActive() {
        return vanillaOwner != null;
    }

    public static boolean ownsVanilla(Connection connection) {
        return connection != null && vanillaOwner == connection;
    }

    /**
     * Returns true when the payload must not be sent. That happens only on passed connections, and
     * never for the minecraft or voicechat namespaces.
     */
    public static boolean dropServerbound(Connection connection, ResourceLocation location) {
        if (!passed(connection) || KEEP_SERVERBOUND.contains(location.getNamespace())) return false;
        // add returns false for a location already in the set, so each dropped channel is logged
        // only the first time.
        if (DROPPED.add(location)) LOG.info("LobbyPass: not sending {} to vanilla server", location);
        return true;
    }

    // channels already reported as dropped, so each is logged once
    private static final Set<ResourceLocation> DROPPED = Collections.synchronizedSet(new HashSet<>());

    public static boolean passed(Connection connection) {
        return connection != null && Boolean.TRUE.equals(PASSED.get(connection));
    }

    // true when any cause in the chain is an IndexOutOfBoundsException,
    // i.e. a read went past the end of the buffer
    public static boolean truncated(Throwable e) {
        // Follows getCause until it reaches null. Example: an exception that wraps an
        // IndexOutOfBoundsException two levels down returns true.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IndexOutOfBoundsException) return true;
        }
        return false;
    }

    // decoder classes already reported as padded, one log line per class
    private static final Set<String> PADDED = Collections.synchronizedSet(new HashSet<>());
    public static final int MAX_PAD = 2;

    public static void padded(Object decoder, int added) {
        // Keyed by decoder class only, so a later pad of a different byte count for the same class
        // is not logged.
        String key = decoder.getClass().getName();
        if (PADDED.add(key)) LOG.info("LobbyPass: {} from vanilla server decoded with {} zero byte(s) appended for client mod fields", key, added);
    }

    // failures already reported, so each is logged once
    private static final Set<String> FAILED = Collections.synchronizedSet(new HashSet<>());

    public static void entityDataSkipped(Object entity, int id) {
        // Keyed by entity class and id, so the same field id skipped on another entity class is
        // logged again.
        String key = entity.getClass().getName() + "#" + id;
        if (FAILED.add(key)) LOG.info("LobbyPass: skipped entity data field {} on {} (type differs from this client)", id, entity.getClass().getName());
    }

    public static void handlerFailed(Object handler, Exception e) {
        // The key includes the exception's toString, so the same handler failing with a different
        // message logs again.
        String key = handler.getClass().getName() + "|" + e;
        if (FAILED.add(key)) LOG.warn("LobbyPass: client mod failed on {} from vanilla server, staying connected", handler.getClass().getName(), e);
    }

    public static void registryFieldDropped(String field, Object parsed) {
        String value = String.valueOf(parsed);
        // Long values are cut to 160 characters plus "...". This line is not deduplicated and logs
        // on every call.
        if (value.length() > 160) value = value.substring(0, 160) + "...";
        LOG.warn("LobbyPass: registry element from vanilla server did not parse, loaded it without field '{}': {}", field, value);
    }

    /**
     * Only minecraft:register payloads on passed connections with more than 64 channels are
     * rebuilt; anything else is returned unchanged.
     */
    public static CustomPacketPayload trim(Connection connection, CustomPacketPayload payload) {
        if (!passed(connection) || !(payload instanceof MinecraftRegisterPayload register)) {
            return payload;
        }
        Set<ResourceLocation> channels = register.newChannels();
        if (channels.size() <= MAX_CHANNELS) return payload;

        // channels of the PRIORITY namespaces are kept first
        List<ResourceLocation> ordered = new ArrayList<>(channels);
        // List.sort is stable, so channels keep the set's iteration order within each rank.
        // Example: 100 channels with 5 minecraft, 2 c and 93 others keep the 7 priority channels
        // plus the first 57 others.
        ordered.sort(Comparator.comparingInt(LobbyPass::rank));

        Set<ResourceLocation> kept = new LinkedHashSet<>(ordered.subList(0, MAX_CHANNELS));
        LOG.info("LobbyPass: minecraft:register trimmed from {} to {} channels for vanilla server", channels.size(), kept.size());
        return new MinecraftRegisterPayload(kept);
    }

    private static int rank(ResourceLocation location) {
        int i = PRIORITY.indexOf(location.getNamespace());
        // Every namespace outside PRIORITY gets rank 3, which sorts after all listed namespaces.
        return i < 0 ? PRIORITY.size() : i;
    }
}
