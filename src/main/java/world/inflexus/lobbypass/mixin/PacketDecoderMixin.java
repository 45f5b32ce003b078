/*
 * Recovers from packets a vanilla server sends short. The stream codec call in
 * PacketDecoder.decode is redirected; when it fails with an error LobbyPass.truncated accepts, on
 * a connection LobbyPass.ownsVanilla accepts, it decodes a copy of the frame padded with one, then
 * two, zero bytes. On success the real buffer is marked fully read and LobbyPass.padded is told
 * how many bytes were added. Any other error is rethrown at once.
 */
package world.inflexus.lobbypass.mixin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketDecoder;
import net.minecraft.network.codec.StreamCodec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import world.inflexus.lobbypass.LobbyPass;

/**
 * Truncated packets from a vanilla server: the decode is retried with one, then two zero bytes
 * appended; when neither works the original failure is rethrown.
 */
@Mixin(value = PacketDecoder.class, remap = false)
public abstract class PacketDecoderMixin {

    @Redirect(method = "decode(Lio/netty/channel/ChannelHandlerContext;Lio/netty/buffer/ByteBuf;Ljava/util/List;)V",
            remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/codec/StreamCodec;decode(Ljava/lang/Object;)Ljava/lang/Object;",
                    remap = false))
    private Object lobbypass$decode(StreamCodec<Object, Object> codec, Object input, ChannelHandlerContext ctx,
                                    ByteBuf source, List<Object> out) {
        // Off vanilla servers, or for non-ByteBuf input, the codec runs exactly as before.
        if (!LobbyPass.vanillaActive() || !(input instanceof ByteBuf buf)) {
            return codec.decode(input);
        }
        // Saved before the first attempt, because a failed decode may already have moved the
        // reader index; each retry starts from here.
        int start = buf.readerIndex();
        RuntimeException failure;
        try {
            return codec.decode(buf);
        } catch (RuntimeException e) {
            // Both the error kind and the connection are checked; anything else propagates as if
            // no redirect existed.
            if (!LobbyPass.truncated(e)
                    || !LobbyPass.ownsVanilla(ctx.pipeline().get(Connection.class))) {
                throw e;
            }
            failure = e;
        }
        for (int pad = 1; pad <= LobbyPass.MAX_PAD; pad++) {
            // The retained slice shares the frame's bytes from start to the end of the data, and
            // the zero array adds pad bytes. A 10-byte frame with pad 2 gives 12 readable bytes.
            var data = Unpooled.wrappedBuffer(buf.retainedSlice(start, buf.writerIndex() - start),
                    Unpooled.wrappedBuffer(new byte[pad]));
            try {
                var result = codec.decode(data);
                // the padded copy consumed the whole frame
                buf.readerIndex(buf.writerIndex());
                // Reports the decoded packet and the pad count (1 or 2) to LobbyPass.
                LobbyPass.padded(result, pad);
                return result;
            } catch (RuntimeException e) {
                // A non-truncation error on a padded copy is thrown at once, without trying the
                // next pad size.
                if (!LobbyPass.truncated(e)) {
                    throw e;
                }
            } finally {
                // Releasing the composite also drops the slice's extra retain, on success and on
                // failure alike.
                data.release();
            }
        }
        // Both pad sizes still truncated, so the first decode's exception is thrown, not the
        // padded ones.
        throw failure;
    }
}
