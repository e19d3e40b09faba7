// Stand-in for net.minecraft.network.codec.StreamCodec: the game's network codec, over netty ByteBuf.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function5;

import java.util.function.Function;

/** Reads values of type {@code V} from a buffer {@code B} and writes them to it. */
public interface StreamCodec<B, V> {

    /** Reads one value from {@code buf}. */
    V decode(B buf);

    /** Writes {@code value} to {@code buf}. */
    void encode(B buf, V value);

    /**
     * A codec of a record of five parts: each part is read back from the record by its getter and
     * written with its codec, in order; decoding reads them in the same order and calls {@code factory}.
     */
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
            StreamCodec<? super B, T5> codec5, Function<C, T5> getter5,
            Function5<T1, T2, T3, T4, T5, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 t1 = codec1.decode(buf);
                T2 t2 = codec2.decode(buf);
                T3 t3 = codec3.decode(buf);
                T4 t4 = codec4.decode(buf);
                T5 t5 = codec5.decode(buf);
                return factory.apply(t1, t2, t3, t4, t5);
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, getter1.apply(value));
                codec2.encode(buf, getter2.apply(value));
                codec3.encode(buf, getter3.apply(value));
                codec4.encode(buf, getter4.apply(value));
                codec5.encode(buf, getter5.apply(value));
            }
        };
    }
}
