/* Stand-in for the game's NbtOps: reads NBT tags for codecs. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error("Not a map: " + input);
        }
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : compound.getAllKeys()) {
            map.put(key, compound.get(key));
        }
        return DataResult.success(map);
    }

    /**
     * Only IntTag counts as a number here; the game's NbtOps accepts every numeric tag type.
     */
    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof IntTag number ? DataResult.success(number.value()) : DataResult.error("Not a number: " + input);
    }
}
