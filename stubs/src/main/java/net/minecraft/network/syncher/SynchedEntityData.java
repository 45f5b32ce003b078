/*
 * Stand-in for the game's SynchedEntityData: accessor ids are numbered per class after those of
 * its superclasses, and values from the server are assigned by id.
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();

    public SynchedEntityData(SyncedDataHolder entity) {
        this.entity = entity;
    }

    /**
     * Ids have no upper bound here, where the game throws once one passes 254.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (ENTITY_ID_POOL.containsKey(c)) {
                id = ENTITY_ID_POOL.get(c) + 1;
                break;
            }
        }
        ENTITY_ID_POOL.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /**
     * A repeated id silently replaces the item, where the game rejects duplicates.
     */
    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        itemsById.put(accessor.id(), new DataItem<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) itemsById.get(accessor.id()).value;
    }

    /**
     * The owner is not told of new values, unlike in the game.
     */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = itemsById.get(value.id());
            if (item == null) {
                throw new IllegalStateException("Unknown data id " + value.id() + " for " + entity);
            }
            this.assignValue(item, value);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void assignValue(DataItem<T> item, DataValue<?> value) {
        if (value.serializer() != item.accessor.serializer()) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.id() + " on " + entity);
        }
        item.value = (T) value.value();
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }
}
