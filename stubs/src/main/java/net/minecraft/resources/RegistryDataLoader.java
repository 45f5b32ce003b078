/* Stand-in for the game's RegistryDataLoader: decodes registry elements a server sends and registers them. */
package net.minecraft.resources;

import java.util.Map;

import com.mojang.serialization.Decoder;

import net.minecraft.core.MappedRegistry;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class RegistryDataLoader {
    private RegistryDataLoader() {
    }

    public static <E> void load(MappedRegistry<E> registry, Decoder<E> decoder, Map<ResourceLocation, Tag> elements) {
        for (Map.Entry<ResourceLocation, Tag> element : elements.entrySet()) {
            E value = decoder.parse(NbtOps.INSTANCE, element.getValue()).getOrThrow();
            registry.register(element.getKey(), value);
        }
    }
}
