/* Stand-in for the game's ServerboundInteractPacket: an attack on, or use of, an entity. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ServerboundInteractPacket(int entityId, boolean attack, InteractionHand hand, Vec3 location) implements Packet<Object> {

    /**
     * Takes only the entity, where the game's version also takes and sends whether the secondary
     * action is used.
     */
    public static ServerboundInteractPacket createAttackPacket(Entity entity) {
        return new ServerboundInteractPacket(entity.getId(), true, null, null);
    }

    public void dispatch(Handler handler) {
        if (attack) {
            handler.onAttack();
        } else if (location == null) {
            handler.onInteraction(hand);
        } else {
            handler.onInteraction(hand, location);
        }
    }

    public interface Handler {
        void onInteraction(InteractionHand hand);

        void onInteraction(InteractionHand hand, Vec3 location);

        void onAttack();
    }
}
