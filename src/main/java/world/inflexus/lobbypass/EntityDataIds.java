/*
 * Rewrites the ids in entity data updates so that each value a vanilla server sends lands on the
 * matching accessor of this client, and drops ids with no counterpart. remap asks mapFor for an
 * array indexed by vanilla id. mapFor builds that array once per entity class by merging the
 * entries that declared() parsed for the class and its superclasses. Both caches are static and
 * shared across threads: the table is published through a volatile field under the class lock, and
 * the arrays live in a concurrent map.
 */
package world.inflexus.lobbypass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;

// Translates entity data ids sent by a vanilla 1.21.1 server into this client's
// ids, using a bundled table of (class, field name, vanilla id) entries resolved
// against this client's accessor fields.
public final class EntityDataIds {
    private EntityDataIds() {}

    /**
     * Holds, per entity class, its vanilla-to-local array, or an empty array when the class has no
     * table entries, so the merge never repeats.
     */
    private static final Map<Class<?>, int[]> PER_CLASS = new ConcurrentHashMap<>();
    /**
     * Null until the table is parsed. It is set once even when parsing failed, so a broken table
     * is not read again.
     */
    private static volatile Map<Class<?>, Map<Integer, Integer>> declared;

    /**
     * Returns the same list instance when no id changed or was dropped, otherwise a new list in
     * the original order. Example: with mapping[17] = 18, an item with id 17 is copied as id 18.
     * Id 40, past the array end, or an entry of -1 is logged and left out.
     */
    public static List<SynchedEntityData.DataValue<?>> remap(Object owner, List<SynchedEntityData.DataValue<?>> items) {
        int[] mapping = mapFor(owner.getClass());
        if (mapping == null) return items; // no table entries for this class, pass through

        List<SynchedEntityData.DataValue<?>> out = new ArrayList<>(items.size());
        boolean changed = false;
        for (var item : items) {
            int id = item.id();
            int target = id < 0 || id >= mapping.length ? -1 : mapping[id];
            if (target < 0) { // id is foreign to this client's class: skip, do not let it throw
                LobbyPass.entityDataSkipped(owner, id);
                changed = true;
            } else if (target != id) {
                out.add(withId(item, target));
                changed = true;
            } else out.add(item);
        }
        return changed ? out : items;
    }

    /**
     * Rebuilds the value under a new id; the shared type parameter T keeps the serializer and the
     * value consistent.
     */
    private static <T> SynchedEntityData.DataValue<T> withId(SynchedEntityData.DataValue<T> item, int id) {
        return new SynchedEntityData.DataValue<>(id, item.serializer(), item.value());
    }

    private static int[] mapFor(Class<?> entityClass) {
        int[] cached = PER_CLASS.get(entityClass);
        if (cached != null) return cached.length == 0 ? null : cached;

        var pairs = declared();
        Map<Integer, Integer> merged = new HashMap<>();
        // Walks from the class up to Object. Superclasses merge later, so when a class and an
        // ancestor list the same vanilla id, the ancestor's local id wins.
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            var ids = pairs.get(c);
            if (ids != null) merged.putAll(ids);
        }
        // The array spans ids 0 up to the largest vanilla id, and gaps stay -1. Example: entries
        // {0->0, 1->1, 17->18} give length 18, indexes 2 to 16 hold -1, and anyShift is true.
        int maxVanilla = merged.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1);
        int[] mapping = new int[maxVanilla + 1];
        Arrays.fill(mapping, -1);
        boolean anyShift = false;
        for (var e : merged.entrySet()) {
            mapping[e.getKey()] = e.getValue();
            if (!e.getKey().equals(e.getValue())) anyShift = true;
        }
        if (anyShift) LobbyPass.LOG.info("LobbyPass: entity data ids of {} differ from vanilla 1.21.1, remapping", entityClass.getName());
        // Empty array = "this class is not mapped at all", null in the API.
        if (maxVanilla < 0) mapping = new int[0];
        PER_CLASS.put(entityClass, mapping);
        return mapping.length == 0 ? null : mapping;
    }

    // class -> (vanilla id -> local id)
    private static Map<Class<?>, Map<Integer, Integer>> declared() {
        // Double-checked lookup: the volatile read skips the lock once the table is loaded, and
        // the recheck inside the lock keeps two threads from parsing it twice.
        var cached = declared;
        if (cached != null) return cached;
        synchronized (EntityDataIds.class) {
            if (declared != null) return declared;
            Map<Class<?>, Map<Integer, Integer>> loaded = new HashMap<>();
            int unresolved = 0;
            // Each line is tab-separated: entity class name, static accessor field name, vanilla
            // id. A failure while opening or reading is caught below and keeps the entries loaded
            // up to that point.
            try (var stream = EntityDataIds.class.getResourceAsStream("/lobbypass/entitydata-1.21.1.tsv")) {
                var reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty()) continue;
                    String[] parts = line.split("\t");
                    try {
                        // Initializing the class makes sure its static accessors are assigned
                        // before the field is read.
                        Class<?> owner = Class.forName(parts[0], true, EntityDataIds.class.getClassLoader());
                        Field field = owner.getDeclaredField(parts[1]);
                        field.setAccessible(true);
                        // Maps the vanilla id to this client's id for the accessor of the same
                        // name. A short line, a non-numeric id or a missing class or field falls
                        // into the catch and only counts as unresolved.
                        var accessor = (EntityDataAccessor<?>) field.get(null);
                        loaded
                            .computeIfAbsent(owner, k -> new HashMap<>())
                            .put(Integer.parseInt(parts[2]), accessor.id());
                    } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                        unresolved++; // class or field missing in this client
                    }
                }
            } catch (Exception e) {
                LobbyPass.LOG.error("LobbyPass: cannot load vanilla entity data table", e);
            }
            LobbyPass.LOG.info("LobbyPass: vanilla entity data table loaded for {} classes, {} fields not found in client", loaded.size(), unresolved);
            declared = loaded;
            return loaded;
        }
    }
}
