/* Stand-in for the game's PacketDecoder: decodes one frame through the protocol's codec, which must read all of it. */
package net.minecraft.network;

import java.io.IOException;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import net.minecraft.network.codec.StreamCodec;

public class PacketDecoder extends ByteToMessageDecoder {
    private final StreamCodec<ByteBuf, ?> codec;

    @SuppressWarnings("unchecked")
    public PacketDecoder(StreamCodec<?, ?> codec) {
        this.codec = (StreamCodec<ByteBuf, ?>) codec;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // An empty frame still goes to the codec here; the game's decoder skips it.
        Object packet = codec.decode(in);
        if (in.readableBytes() > 0) {
            throw new IOException("Packet " + packet + " was larger than expected, found " + in.readableBytes() + " bytes extra");
        }
        out.add(packet);
    }
}
