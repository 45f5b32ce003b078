/* Stand-in for the game's Player: absorption and score. */
package net.minecraft.world.entity.player;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    /**
     * Only two of the game's Player values, so skin parts, main arm and shoulder entities are
     * absent.
     */
    public static final EntityDataAccessor<Float> DATA_PLAYER_ABSORPTION_ID = SynchedEntityData.defineId(Player.class, EntityDataSerializers.FLOAT);
    public static final EntityDataAccessor<Integer> DATA_SCORE_ID = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);

    public Player(int id) {
        super(EntityType.PLAYER, id);
        entityData.define(DATA_PLAYER_ABSORPTION_ID, 0.0F);
        entityData.define(DATA_SCORE_ID, 0);
    }
}
