/*
 * Maps block state raw ids and registry sync ids to the vanilla order stored in two bundled text
 * files, so the mapper mixins can answer with vanilla ids. ensureLoaded parses both files once. It
 * builds vanilla-ordered arrays plus identity-keyed reverse maps, and keeps them only where the
 * client's own ids differ. table and blocksActive gate every lookup on the active state and on
 * loaded. state, stateId and stateCount read the arrays directly, so callers check blocksActive
 * first.
 */
package world.inflexus.lobbypass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Vanilla 1.21.1 ids of block states and registry entries, read from bundled resources and used
 * while a vanilla server is active. Block states go through the raw mapper, the other registries
 * through their sync ids; only tables that differ from this client are kept.
 */
public final class VanillaIds {

    private VanillaIds() {
    }

    /**
     * Read without the lock by blocksActive and table, and set under ensureLoaded's lock only
     * after both loaders succeed. If the registry load fails after states were set, blocks stay
     * unmapped.
     */
    private static volatile boolean loaded;
    /**
     * Indexed by vanilla raw id; stays null when every client state already sits on its vanilla
     * id.
     */
    private static BlockState[] states;
    /**
     * Keyed by instance; when several lines resolve to one state, the first id found is kept.
     */
    private static IdentityHashMap<BlockState, Integer> stateIds;
    /**
     * Identity-keyed by registry instance, holding entries only for registries with at least one
     * mismatch; filled only inside loadRegistries under the lock.
     */
    private static final IdentityHashMap<Registry<?>, Table> TABLES = new IdentityHashMap<>();

    /** Vanilla 1.21.1 registry content by sync id, plus the reverse directions. */
    public static final class Table {
        /**
         * Indexed by vanilla sync id; gaps in the file and entries this client lacks leave null
         * slots.
         */
        final Object[] values;
        /**
         * Parallel to values, holding the client's holder for the same entry.
         */
        final Holder.Reference<?>[] holders;
        /**
         * Reverse of values, from entry instance to vanilla sync id.
         */
        final IdentityHashMap<Object, Integer> ids;

        Table(Object[] values, Holder.Reference<?>[] holders, IdentityHashMap<Object, Integer> ids) {
            this.values = values;
            this.holders = holders;
            this.ids = ids;
        }
    }

    /** True when block state ids are mapped to vanilla for the active vanilla server. */
    public static boolean blocksActive() {
        // states is null when the client needs no block mapping, so this is false then even while
        // loaded.
        return LobbyPass.vanillaActive() && loaded && states != null;
    }

    /** Vanilla table of a registry, null when inactive or for registries whose ids already match vanilla. */
    public static Table table(Registry<?> registry) {
        if (!LobbyPass.vanillaActive() || !loaded) {
            return null;
        }
        // Null for registries that loadRegistries found fully matching.
        return TABLES.get(registry);
    }

    public static BlockState state(int rawId) {
        // Out-of-range ids, such as rawId equal to states.length, give null instead of throwing.
        return rawId >= 0 && rawId < states.length ? states[rawId] : null;
    }

    /**
     * Vanilla raw id of a state, by identity: states unknown to the vanilla table fall back to
     * their block's default state, and to 0 when that is unknown as well.
     */
    public static int stateId(BlockState state) {
        Integer id = stateIds.get(state);
        if (id != null) {
            return id;
        }
        // A client state whose property values vanilla lacks gets its block's default id. A block
        // vanilla lacks gives 0, vanilla's first listed state.
        Integer defaultId = stateIds.get(state.getBlock().defaultBlockState());
        return defaultId != null ? defaultId : 0;
    }

    public static int stateCount() {
        return states.length;
    }

    public static Object value(Table table, int syncId) {
        return syncId >= 0 && syncId < table.values.length ? table.values[syncId] : null;
    }

    public static Optional<Holder.Reference<?>> holder(Table table, int syncId) {
        if (syncId < 0 || syncId >= table.holders.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(table.holders[syncId]);
    }

    public static int id(Table table, Object value) {
        Integer syncId = table.ids.get(value);
        // -1 for anything outside the table, including entries this client has and vanilla lacks.
        return syncId != null ? syncId : -1;
    }

    /** Loads the resources once; on failure the client's own ids stay in use. */
    static synchronized void ensureLoaded() {
        // Because loaded stays false after a failure, a later call tries the whole load again.
        if (loaded) {
            return;
        }
        try {
            // States load first. A registry failure then leaves states set but loaded false, which
            // keeps blocksActive false.
            loadStates();
            loadRegistries();
            loaded = true;
        } catch (Exception e) {
            // Catches parse errors too, such as a malformed number or a property part without '=',
            // not only a missing resource.
            LobbyPass.LOG.error("LobbyPass: cannot load vanilla id tables, ids stay as the client has them", e);
        }
    }

    private static List<String> lines(String resource) throws IOException {
        List<String> lines = new ArrayList<>();
        // The leading slash resolves from the classpath root. A null stream means the file is not
        // bundled, and the IOException aborts the whole load.
        try (InputStream in = VanillaIds.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing resource " + resource);
            }
            var reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                // Blank lines are skipped, so a state's vanilla raw id is its index among
                // non-empty lines.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static void loadStates() throws IOException {
        var list = lines("/lobbypass/blockstates-1.21.1.txt");
        BlockState[] vanilla = new BlockState[list.size()];
        var ids = new IdentityHashMap<BlockState, Integer>();
        int differing = 0;
        int unknown = 0;
        for (int i = 0; i < vanilla.length; i++) {
            var state = parse(list.get(i));
            if (state == null) {
                unknown++;
                // Substituting air keeps every later line on its own index, so one unknown block
                // does not shift the ids that follow.
                state = Blocks.AIR.defaultBlockState();
            }
            vanilla[i] = state;
            // putIfAbsent keeps the first id. Later substitutes or duplicates therefore cannot
            // overwrite it.
            ids.putIfAbsent(state, i);
            if (Block.BLOCK_STATE_REGISTRY.getId(state) != i) {
                differing++;
            }
        }
        LobbyPass.LOG.info("LobbyPass: block states: vanilla 1.21.1 has {}, client has {}, {} vanilla ids differ in this client, {} not found",
                vanilla.length, Block.BLOCK_STATE_REGISTRY.size(), differing, unknown);
        // a client whose states all sit on their vanilla ids needs no mapping at all
        if (differing > 0 || Block.BLOCK_STATE_REGISTRY.size() != vanilla.length) {
            // Assigned only here, so a fully matching client leaves states and stateIds null.
            states = vanilla;
            stateIds = ids;
        }
    }

    /** Parses a line such as {@code minecraft:oak_log[axis=x]}; null for blocks this client lacks. */
    private static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        var name = ResourceLocation.tryParse(bracket < 0 ? text : text.substring(0, bracket));
        // tryParse gives null for a malformed name, and containsKey filters blocks this client
        // does not register; both count as unknown.
        if (name == null || !BuiltInRegistries.BLOCK.containsKey(name)) {
            return null;
        }
        Block block = BuiltInRegistries.BLOCK.get(name);
        var state = block.defaultBlockState();
        if (bracket < 0) {
            return state;
        }
        // Drops the opening bracket and the final character, assumed to be the closing bracket,
        // then splits on commas: minecraft:oak_log[axis=x] yields the single part axis=x.
        for (String property : text.substring(bracket + 1, text.length() - 1).split(",")) {
            var eq = property.indexOf('=');
            Property<?> prop = block.getStateDefinition().getProperty(property.substring(0, eq));
            // Properties this client's block lacks are skipped, leaving that part of the state at
            // its default.
            if (prop != null) {
                state = with(state, prop, property.substring(eq + 1));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        // An unparseable value keeps the state unchanged rather than failing the line.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    @SuppressWarnings("unchecked")
    private static void loadRegistries() throws IOException {
        // Registry name to a map of vanilla sync id to entry name; a repeated id within one
        // registry keeps the last line.
        Map<String, Map<Integer, String>> byRegistry = new HashMap<>();
        for (String line : lines("/lobbypass/registries-1.21.1.txt")) {
            // Each line holds registry name, entry name and vanilla sync id, separated by tabs.
            var parts = line.split("\t");
            byRegistry.computeIfAbsent(parts[0], k -> new HashMap<>()).put(Integer.parseInt(parts[2]), parts[1]);
        }
        List<String> replaced = new ArrayList<>();
        for (var vanilla : byRegistry.entrySet()) {
            ResourceLocation registryName = ResourceLocation.parse(vanilla.getKey());
            var registry = BuiltInRegistries.REGISTRY.get(registryName);
            // Registries this client does not have are skipped entirely.
            if (registry == null) {
                continue;
            }
            Map<Integer, String> entries = vanilla.getValue();
            // Array length is the highest vanilla id plus one: ids 0, 1 and 5 give 6 slots, with 2
            // to 4 left null.
            int size = entries.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] values = new Object[size];
            Holder.Reference<?>[] holders = new Holder.Reference<?>[size];
            var ids = new IdentityHashMap<Object, Integer>();
            int mismatches = 0;
            for (var entry : entries.entrySet()) {
                ResourceLocation id = ResourceLocation.parse(entry.getValue());
                if (!registry.containsKey(id)) {
                    // the vanilla entry is missing in this client, which counts as a difference
                    mismatches++;
                    continue;
                }
                Object value = registry.get(id);
                // Loading runs while loaded is false, so MappedRegistryMixin passes this through
                // and it yields the client's own sync id.
                int syncId = ((Registry<Object>) registry).getId(value);
                values[entry.getKey()] = value;
                // Looked up by the client's sync id for the same reason, but stored at the vanilla
                // index.
                holders[entry.getKey()] = registry.getHolder(syncId).orElse(null);
                ids.put(value, entry.getKey());
                if (syncId != entry.getKey()) {
                    mismatches++;
                }
            }
            if (mismatches > 0) {
                TABLES.put(registry, new Table(values, holders, ids));
                // Logged as the registry name followed by mismatches over vanilla entries, for
                // example 3/40.
                replaced.add(registryName + " " + mismatches + "/" + entries.size());
            }
        }
        LobbyPass.LOG.info("LobbyPass: registries with ids that differ from vanilla 1.21.1: {}",
                replaced.isEmpty() ? "none" : replaced);
    }
}
