/* Stand-in for the game's MappedRegistry: hands out sync ids in registration order. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new HashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * A location registered twice replaces the lookup entry and gets a new id, whereas the game's
     * registry throws on a duplicate key; this registry is also never frozen.
     */
    public Holder.Reference<T> register(ResourceLocation location, T value) {
        var reference = new Holder.Reference<>(ResourceKey.create(key, location), value);
        toId.put(value, byId.size());
        byId.add(reference);
        byLocation.put(location, reference);
        return reference;
    }

    @Override
    public int getId(T value) {
        return toId.getOrDefault(value, -1);
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(int id) {
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    @Override
    public boolean containsKey(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    @Override
    public T get(ResourceLocation location) {
        var reference = byLocation.get(location);
        return reference == null ? null : reference.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Integer id = toId.get(value);
        return id == null ? null : byId.get(id).key().location();
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return Optional.ofNullable(byLocation.get(entry.location()));
    }
}
