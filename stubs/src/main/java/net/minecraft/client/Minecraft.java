/* Stand-in for the game's Minecraft client: its player, level and crosshair target, and the attack key. */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Sends only the attack packet, without the game's arm swing, cooldown reset or block
     * breaking.
     */
    public boolean startAttack() {
        if (player == null || !(hitResult instanceof EntityHitResult hit)) {
            return false;
        }
        player.connection.send(ServerboundInteractPacket.createAttackPacket(hit.getEntity()));
        return true;
    }
}
