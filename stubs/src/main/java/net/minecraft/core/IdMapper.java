/* Stand-in for the game's IdMapper: raw ids in the order values are added. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class IdMapper<T> {
    private final Map<T, Integer> tToId = new IdentityHashMap<>();
    private final List<T> idToT = new ArrayList<>();

    public void add(T value) {
        tToId.put(value, idToT.size());
        idToT.add(value);
    }

    public int getId(T value) {
        return tToId.getOrDefault(value, -1);
    }

    public T byId(int id) {
        return id >= 0 && id < idToT.size() ? idToT.get(id) : null;
    }

    public int size() {
        return tToId.size();
    }
}
