/*
 * Covers how incoming data is read while a vanilla server is active: packets shorter than their
 * codec expects, entity data ids and recipe book settings. receive installs the given codec as the
 * connection's inbound protocol and pushes raw bytes through the embedded channel, so decoding and
 * handling run as they do for a real frame. HANDLED records each Extended packet whose handler ran
 * and is emptied before each test, which lets a test tell a decoded and handled packet from a
 * dropped one.
 */
package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData.DataValue;
import net.minecraft.stats.RecipeBookSettings;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookType;
import net.neoforged.neoforge.network.connection.ConnectionType;

@ExtendWith(Host.class)
class ReadTest {
    private static final List<Object> HANDLED = new ArrayList<>();

    /** A packet whose codec a client mod extended with a trailing short. */
    record Extended(int value, short extra) implements Packet<Object> {
        @Override
        public void handle(Object listener) {
            HANDLED.add(this);
        }
    }

    /**
     * The codec reads a four-byte int and then a two-byte short, so a four-byte frame is two bytes
     * short.
     */
    private static final StreamCodec<ByteBuf, Extended> EXTENDED = buf -> new Extended(buf.readInt(), buf.readShort());

    @BeforeEach
    void clear() {
        HANDLED.clear();
    }

    private static ClientConfigurationPacketListenerImpl receive(ClientConfigurationPacketListenerImpl listener,
                                                                 StreamCodec<ByteBuf, ?> codec, int... bytes) {
        // The unchecked cast fits the lambda codecs used in these tests to the type
        // setupInboundProtocol expects.
        listener.getConnection().setupInboundProtocol((StreamCodec<ByteBuf, ? extends Packet<?>>) codec, listener);
        ByteBuf frame = Unpooled.buffer();
        for (int b : bytes) {
            frame.writeByte(b);
        }
        ((EmbeddedChannel) listener.getConnection().channel()).writeInbound(frame);
        return listener;
    }

    @Test
    void shortPacketIsPaddedOnTheVanillaOwner() {
        // Bytes 0, 0, 0, 7 give the int 7, and the missing short reads as 0: the frame was padded
        // with zeros, handled, and the connection stays open.
        var listener = receive(Host.join("localhost", 25565), EXTENDED, 0, 0, 0, 7);
        assertEquals(List.of(new Extended(7, (short) 0)), HANDLED);
        assertTrue(listener.getConnection().isConnected());
    }

    @Test
    void paddingFailuresKeepTheOriginalError() {
        List<Integer> sizes = new ArrayList<>();
        // This codec records the readable byte count on every call and then always fails, so sizes
        // shows each decoding attempt.
        var listener = receive(Host.join("localhost", 25565), buf -> {
            sizes.add(buf.readableBytes());
            throw new IllegalStateException("bad enum value");
        }, 1);
        // never retried with zero bytes appended
        assertEquals(List.of(1), sizes.stream().distinct().toList());
        // The disconnect reason carries the codec's own message.
        assertTrue(listener.getConnection().getDisconnectedReason().contains("bad enum value"));

        // A second int needs four more bytes; the reason names writerIndex(4), the unpadded frame,
        // so the padding does not cover the gap and the original error is kept.
        StreamCodec<ByteBuf, Extended> twoInts = buf -> new Extended(buf.readInt(), (short) buf.readInt());
        var stillShort = receive(Host.join("localhost", 25565), twoInts, 0, 0, 0, 7);
        assertTrue(stillShort.getConnection().getDisconnectedReason().contains("writerIndex(4)"));
        assertTrue(HANDLED.isEmpty());

        // a vanilla server is active, but this connection is not its owner
        var other = receive(Host.connect(InetSocketAddress.createUnresolved("localhost", 25570), ConnectionType.OTHER), EXTENDED, 0, 0, 0, 7);
        // Without padding the short frame fails to decode, nothing is handled and the connection
        // closes.
        assertTrue(HANDLED.isEmpty());
        assertFalse(other.getConnection().isConnected());
    }

    @Test
    void entityDataUsesVanillaIds() {
        Host.join("localhost", 25565);
        Player player = new Player(1);
        // Values for ids 12, 9, 13 and 16 are assigned on vanilla. The asserts show 12 reaching
        // the arrow count and 16 reaching the score, and health reads 1.0 afterwards.
        player.getEntityData().assignValues(List.of(
                new DataValue<>(12, EntityDataSerializers.INT, 5),
                new DataValue<>(9, EntityDataSerializers.INT, 3),
                new DataValue<>(13, EntityDataSerializers.INT, 1),
                new DataValue<>(16, EntityDataSerializers.INT, 42)));
        assertEquals(5, player.getEntityData().get(LivingEntity.DATA_ARROW_COUNT_ID));
        assertEquals(1.0F, player.getEntityData().get(LivingEntity.DATA_HEALTH_ID));
        assertEquals(42, player.getEntityData().get(Player.DATA_SCORE_ID));

        Host.offVanilla();
        // With no vanilla server the client's own ids apply, and this value for id 4 is rejected.
        List<DataValue<?>> vanilla = List.of(new DataValue<>(4, EntityDataSerializers.INT, 5));
        assertThrows(IllegalStateException.class, () -> player.getEntityData().assignValues(vanilla));
    }

    @Test
    void recipeBookReadsTheVanillaTypes() {
        Host.join("localhost", 25565);
        var buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(new byte[] {1, 1, 1, 1, 1, 1, 1, 1}));
        RecipeBookSettings settings = RecipeBookSettings.read(buf);
        // All eight bytes are consumed, and CLIENT_MOD_WORKBENCH stays closed because it is not
        // among the types read on vanilla.
        assertEquals(0, buf.readableBytes());
        assertTrue(settings.isOpen(RecipeBookType.SMOKER));
        assertFalse(settings.isOpen(RecipeBookType.CLIENT_MOD_WORKBENCH));

        Host.offVanilla();
        var offVanilla = new FriendlyByteBuf(Unpooled.wrappedBuffer(new byte[] {1, 1, 1, 1, 1, 1, 1, 1}));
        // With the client's own type list the same eight bytes are not enough, and the read runs
        // past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> RecipeBookSettings.read(offVanilla));
    }
}
