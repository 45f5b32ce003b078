/* Stand-in for the game's Entity: its type, id and synced data. */
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;

public class Entity implements SyncedDataHolder {
    public static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    /**
     * Only three of the game's eight Entity values are declared, so frozen ticks get id 2, not 7,
     * and later ids start lower.
     */
    public static final EntityDataAccessor<Integer> DATA_TICKS_FROZEN = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);

    private final EntityType<?> type;
    private final int id;
    protected final SynchedEntityData entityData = new SynchedEntityData(this);

    public Entity(EntityType<?> type, int id) {
        this.type = type;
        this.id = id;
        entityData.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        entityData.define(DATA_AIR_SUPPLY_ID, 300);
        entityData.define(DATA_TICKS_FROZEN, 0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }
}
