/*
 * Logs combat events and switches off the Better Combat ENABLED flag when this client logs in on
 * the connection LobbyPass holds as its vanilla owner. onLogin tests LobbyPass.ownsVanilla
 * together with the connection type, so LobbyPass must mark the connection before this runs.
 * click, the INTERACTIONS visitor and damage only write log lines and change no game state.
 */
package world.inflexus.lobbypass;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.connection.ConnectionType;

// Combat diagnostics and Better Combat handling for connections to vanilla servers.
public final class CombatCompat {
    /**
     * True only when the JVM was started with this system property set to "true"
     * (Boolean.getBoolean). It is read once at class load, so setting the property later has no
     * effect.
     */
    public static final boolean TRACE = Boolean.getBoolean("notebuns.lobbypass.traceCombat");

    private CombatCompat() {}

    // Better Combat keeps its ENABLED flag from an earlier connection; on a vanilla
    // login it is switched off. Reflection keeps the mod optional.
    public static void onLogin(Connection connection, ConnectionType type) {
        // Both must hold: the connection is LobbyPass's current vanilla owner, and NeoForge
        // classified it as OTHER. Any other type, or a connection marked later, leaves the flag
        // alone.
        boolean connectedToOwn = LobbyPass.ownsVanilla(connection) && type == ConnectionType.OTHER;
        if (TRACE) {
            LobbyPass.LOG.info("LobbyPass combat: login type={} compatibility={}", type, connectedToOwn);
        }
        if (!connectedToOwn) return;
        try {
            // The class is looked up by name so this code loads without the mod. getField finds
            // only a public field, and getBoolean(null) needs it to be static.
            Field field = Class
                .forName("net.bettercombat.client.BetterCombatClientMod")
                .getField("ENABLED");
            // The flag is written only when it is set, so the info line appears only when a reset
            // actually happened.
            if (field.getBoolean(null)) {
                field.setBoolean(null, false);
                LobbyPass.LOG.info("LobbyPass combat: reset stale Better Combat state on vanilla login");
            }
        } catch (ClassNotFoundException ignored) {
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            LobbyPass.LOG.warn("LobbyPass combat: Better Combat reset unavailable", e);
        }
    }

    // logs what the player clicked at and the attack state at that moment
    public static void click(Minecraft minecraft) {
        if (minecraft.player == null) return;
        // Gives the entity type key plus "#" and the entity id for an entity hit, such as
        // minecraft:zombie#42. Otherwise it gives the hit type name, such as BLOCK or MISS, or
        // "none" when nothing is targeted.
        var target = minecraft.hitResult instanceof EntityHitResult entityHit
            ? BuiltInRegistries.ENTITY_TYPE.getKey(entityHit.getEntity().getType()) + "#" + entityHit.getEntity().getId()
            : minecraft.hitResult == null ? "none" : minecraft.hitResult.getType().name();
        LobbyPass.LOG.info(
            "LobbyPass combat: click item={} target={} strength={} spectator={} busy={}",
            BuiltInRegistries.ITEM.getKey(minecraft.player.getMainHandItem().getItem()),
            target,
            minecraft.player.getAttackStrengthScale(0f),
            minecraft.player.isSpectator(),
            minecraft.player.isHandsBusy()
        );
    }

    /**
     * A packet visitor in which only the attack case logs; both interact cases are empty.
     */
    public static final ServerboundInteractPacket.Handler INTERACTIONS = new ServerboundInteractPacket.Handler() {
        @Override public void onInteraction(InteractionHand hand) {}
        @Override public void onInteraction(InteractionHand hand, Vec3 location) {}

        @Override public void onAttack() {
            LobbyPass.LOG.info("LobbyPass combat: vanilla ATTACK submitted");
        }
    };

    public static void damage(ClientboundDamageEventPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Only events whose source cause is the local player are logged, so damage dealt by others
        // is ignored. Nothing is logged before the player exists.
        if (
            player == null || packet.sourceCauseId() != player.getId()
        ) return;

        LobbyPass.LOG.info("LobbyPass combat: server damage event target=#{}", packet.entityId());
    }
}
