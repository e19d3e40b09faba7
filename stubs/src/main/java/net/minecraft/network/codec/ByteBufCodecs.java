// Stand-in for net.minecraft.network.codec.ByteBufCodecs: the game's basic network codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

/** Basic stream codecs over any netty buffer. */
public interface ByteBufCodecs {

    /** An int in 1 to 5 bytes, 7 bits each, lowest first; the high bit says another byte follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalArgumentException("VarInt longer than 5 bytes");
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buf.writeByte((rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buf.writeByte(rest);
        }
    };
}
