/* Stand-in for the game's EntityType: the leading vanilla entity types, in vanilla order. */
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> ALLAY = register("allay");
    public static final EntityType<Entity> AREA_EFFECT_CLOUD = register("area_effect_cloud");
    public static final EntityType<Entity> ARMADILLO = register("armadillo");
    public static final EntityType<Entity> ARMOR_STAND = register("armor_stand");
    // later in the vanilla order; the stand-in does not register the entries in between
    public static final EntityType<Entity> PLAYER = new EntityType<>();

    public static void bootstrap() {
    }

    private static EntityType<Entity> register(String id) {
        EntityType<Entity> type = new EntityType<>();
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }
}
