/* Stand-in for the game's Registry: entries by id, sync id and holder. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    int getId(T value);

    T byId(int id);

    Optional<Holder.Reference<T>> getHolder(int id);

    boolean containsKey(ResourceLocation location);

    T get(ResourceLocation location);

    ResourceLocation getKey(T value);
}
