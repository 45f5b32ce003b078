/* Stand-in for the game's LocalPlayer: the player this client controls. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection, int id) {
        super(id);
        this.connection = connection;
    }

    public void aiStep() {
    }

    /**
     * Always full here; the game's value grows with ticks since the last swing.
     */
    public float getAttackStrengthScale(float partialTick) {
        return 1.0F;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isHandsBusy() {
        return false;
    }
}
