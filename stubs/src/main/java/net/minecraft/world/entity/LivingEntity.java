/* Stand-in for the game's LivingEntity: health, arrows, a client mod's accessor, and the main hand. */
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;

public class LivingEntity extends Entity {
    public static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    // defined by a client mod's mixin, which shifts every later id of this class and its subclasses
    public static final EntityDataAccessor<Byte> DATA_CLIENT_MOD_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Integer> DATA_ARROW_COUNT_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);

    private ItemStack mainHand = new ItemStack(Items.AIR);

    public LivingEntity(EntityType<?> type, int id) {
        super(type, id);
        entityData.define(DATA_HEALTH_ID, 1.0F);
        entityData.define(DATA_CLIENT_MOD_ID, (byte) 0);
        entityData.define(DATA_ARROW_COUNT_ID, 0);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        }
    }
}
