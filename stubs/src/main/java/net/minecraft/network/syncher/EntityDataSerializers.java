/* Stand-in for the game's EntityDataSerializers. */
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Only three of the game's many serializers.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
