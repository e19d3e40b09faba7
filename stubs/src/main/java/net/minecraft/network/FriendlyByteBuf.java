// Stand-in for net.minecraft.network.FriendlyByteBuf: the game's netty ByteBuf with helpers for its own types.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

import java.nio.charset.StandardCharsets;

/**
 * A netty buffer over the given source buffer (sharing its bytes), with readers and writers for
 * var-ints, block positions and strings.
 */
@SuppressWarnings("deprecation") // netty's plain public delegating buffer is deprecated, but works as needed here
public class FriendlyByteBuf extends DuplicatedByteBuf {

    /** Reads and writes the bytes of {@code source}. */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** Writes an int as a var-int (1 to 5 bytes). */
    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    /** Reads a var-int. */
    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    /** Writes a block position as its three coordinates. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeInt(pos.getX());
        writeInt(pos.getY());
        writeInt(pos.getZ());
        return this;
    }

    /** Reads a block position written by {@link #writeBlockPos}. */
    public BlockPos readBlockPos() {
        int x = readInt();
        int y = readInt();
        int z = readInt();
        return new BlockPos(x, y, z);
    }

    /** Writes a string as a var-int byte length followed by its UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** Reads a string written by {@link #writeUtf}. */
    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > readableBytes()) {
            throw new IllegalArgumentException("String length " + length + " exceeds the " + readableBytes()
                    + " readable bytes");
        }
        return readCharSequence(length, StandardCharsets.UTF_8).toString();
    }
}
