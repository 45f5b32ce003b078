/*
 * Stand-in for the game's Connection: a netty channel handler with a remote address. The
 * client's connection is carried by an EmbeddedChannel, so nothing goes on the network.
 */
package net.minecraft.network;

import java.net.SocketAddress;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;

public class Connection extends ChannelInboundHandlerAdapter {
    private final SocketAddress address;
    private Channel channel;
    private ClientCommonPacketListenerImpl listener;
    private String disconnectedReason;

    private Connection(SocketAddress address) {
        this.address = address;
    }

    public static Connection connectToServer(SocketAddress address) {
        Connection connection = new Connection(address);
        new EmbeddedChannel(connection);
        return connection;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        channel = ctx.channel();
    }

    public void setupInboundProtocol(StreamCodec<?, ? extends Packet<?>> codec, ClientCommonPacketListenerImpl listener) {
        this.listener = listener;
        channel.pipeline().addFirst("decoder", new PacketDecoder(codec));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void channelRead(ChannelHandlerContext ctx, Object message) {
        var packet = (Packet<Object>) message;
        try {
            packet.handle(listener);
        } catch (Exception e) {
            listener.onPacketError(packet, e);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        disconnect("Internal exception: " + cause);
    }

    public SocketAddress getRemoteAddress() {
        return address;
    }

    public Channel channel() {
        return channel;
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    /**
     * Writes straight to the channel even when it is not set or is closed, where the game's
     * Connection queues the packet until it is connected.
     */
    public void send(Packet<?> packet) {
        channel.writeAndFlush(packet);
    }

    public void disconnect(String reason) {
        disconnectedReason = reason;
        channel.close();
    }

    public String getDisconnectedReason() {
        return disconnectedReason;
    }
}
