/*
 * Covers the traffic hooks on a connection to an allowlisted vanilla server: outgoing mod
 * payloads, combat tracing, failing packet handlers, and registry elements that fail to parse.
 * Each behaviour is also checked without a vanilla owner, either on other(), a connection to port
 * 25570 that the config does not list, or before joining, to show that the normal behaviour is
 * kept there. Host.log captures standard error around a step, so the tests can check what was
 * reported as well as what was sent.
 */
package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.payload.MinecraftRegisterPayload;

@ExtendWith(Host.class)
class TrafficTest {

    /**
     * A payload that is only a channel id, so a test can choose the channel the send filter sees.
     */
    record Payload(Type<Payload> type) implements CustomPacketPayload {
        Payload(String channel) {
            this(new Type<>(ResourceLocation.parse(channel)));
        }
    }

    /** A client mod's handler that fails on what a vanilla server sends. */
    record Failing() implements Packet<Object> {
        @Override
        public void handle(Object listener) {
            throw new IllegalStateException("client mod handler failed");
        }
    }

    private static Connection other() {
        return Host.connect(InetSocketAddress.createUnresolved("localhost", 25570), ConnectionType.OTHER).getConnection();
    }

    @Test
    void modPayloadsAreNotSentToVanilla() {
        var listener = Host.join("localhost", 25565);
        // Drains the register packet sent on join, so only the sends below are counted.
        Host.sent(listener.getConnection());
        String log = Host.log(() -> {
            listener.send(new Payload("examplemod:sync"));
            listener.send(new Payload("examplemod:sync"));
            listener.send(new Payload("voicechat:ping"));
            listener.send(new MinecraftRegisterPayload(java.util.Set.of()));
        });
        // examplemod:sync is sent twice but reported only once.
        assertEquals(1, log.split("not sending examplemod:sync", -1).length - 1);
        // Two of the four sends reach the channel.
        assertEquals(2, Host.sent(listener.getConnection()).size());

        var other = new ClientPacketListener(other(), ConnectionType.OTHER, new RegistryAccess());
        other.send(new Payload("examplemod:sync"));
        // On a connection that is not the owner, the same payload is written.
        assertEquals(1, Host.sent(other.getConnection()).size());
    }

    @Test
    void combatIsTraced() {
        var connection = Host.join("localhost", 25565).getConnection();
        var listener = new ClientPacketListener(connection, ConnectionType.OTHER, new RegistryAccess());
        listener.handleLogin(new ClientboundLoginPacket(1));
        Minecraft minecraft = Minecraft.getInstance();
        // The attack target is an armor stand with entity id 5 under the crosshair.
        minecraft.hitResult = new EntityHitResult(new Entity(EntityType.ARMOR_STAND, 5));
        String log = Host.log(() -> {
            assertTrue(minecraft.startAttack());
            listener.handleDamageEvent(new ClientboundDamageEventPacket(5, 1));
            // Damage events for entity 5 and for entity 1 arrive; only the one for the attacked
            // entity 5 shows up in the log.
            listener.handleDamageEvent(new ClientboundDamageEventPacket(1, 6));
        });
        assertTrue(log.contains("click item=minecraft:air target=minecraft:armor_stand#5 strength=1.0 spectator=false busy=false"), log);
        assertTrue(log.contains("vanilla ATTACK submitted"), log);
        assertTrue(log.contains("server damage event target=#5"), log);
        assertFalse(log.contains("target=#1"), log);
    }

    private static Connection receiveFailing(Connection connection) {
        var listener = new ClientPacketListener(connection, ConnectionType.OTHER, new RegistryAccess());
        // The codec consumes the single byte and returns a packet whose handler throws, so the
        // failure happens in handling, not decoding.
        connection.setupInboundProtocol((ByteBuf buf) -> {
            buf.readByte();
            return new Failing();
        }, listener);
        ((EmbeddedChannel) connection.channel()).writeInbound(Unpooled.wrappedBuffer(new byte[] {0}));
        return connection;
    }

    @Test
    void failingHandlerStaysConnectedOnVanilla() {
        // On the vanilla owner the failure is logged with the packet class and the connection
        // stays open.
        String log = Host.log(() -> assertTrue(receiveFailing(Host.join("localhost", 25565).getConnection()).isConnected()));
        assertTrue(log.contains("client mod failed on " + Failing.class.getName()), log);
        // On a connection that is not the owner, the same failure disconnects.
        assertFalse(receiveFailing(other()).isConnected());
    }

    @Test
    void registryElementLoadsWithoutTheFailingField() {
        CompoundTag tag = new CompoundTag();
        tag.put("max_level", new IntTag(3));
        // anvil_cost holds a string, which makes DIRECT_CODEC reject the whole element.
        tag.put("anvil_cost", new StringTag("high"));
        var id = ResourceLocation.parse("undergarden:ricochet");
        MappedRegistry<Enchantment> registry = new MappedRegistry<>(Registries.ENCHANTMENT);
        // Before joining, the parse error is thrown as an IllegalStateException.
        assertThrows(IllegalStateException.class, () -> RegistryDataLoader.load(registry, Enchantment.DIRECT_CODEC, Map.of(id, tag)));

        Host.join("localhost", 25565);
        // On vanilla the element loads once anvil_cost is removed, and it keeps max_level 3.
        String log = Host.log(() -> RegistryDataLoader.load(registry, Enchantment.DIRECT_CODEC, Map.of(id, tag)));
        assertEquals(new Enchantment(3, 1), registry.get(id));
        assertTrue(log.contains("without field 'anvil_cost'"), log);
        // Now anvil_cost is the only field, and the tag without it still fails to parse, so the
        // original error is thrown.
        tag.remove("max_level");
        assertThrows(IllegalStateException.class, () -> RegistryDataLoader.load(registry, Enchantment.DIRECT_CODEC, Map.of(id, tag)));
    }
}
