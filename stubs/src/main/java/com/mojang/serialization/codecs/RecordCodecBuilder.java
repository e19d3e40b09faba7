// Stand-in for com.mojang.serialization.codecs.RecordCodecBuilder: DataFixerUpper's builder of record codecs from fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One part of a record codec: it decodes an {@code F} from a JSON object and writes the part of a
 * record {@code O} that it covers.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {

    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** A field: {@code codec}'s value, read back from a record by {@code getter}. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (record, object) -> codec.encode(getter.apply(record), object));
    }

    /** Builds a map codec of {@code O} from the fields that {@code builder} groups and applies. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public O decode(JsonObject object) {
                return record.decoder.apply(object);
            }

            @Override
            public void encode(O value, JsonObject object) {
                record.encoder.accept(value, object);
            }
        };
    }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) {
        return (RecordCodecBuilder<O, F>) app;
    }

    /** The type witness of record codec builders for records of type {@code O}. */
    public static final class Mu<O> implements K1 {
        private Mu() {
        }
    }

    /** The lambda parameter of {@link #mapCodec}: groups fields and applies the record's constructor. */
    public static final class Instance<O> implements Applicative<Mu<O>, Instance<O>> {

        private Instance() {
        }

        /** Groups two fields. */
        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        /** Groups three fields. */
        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        /** Groups four fields. */
        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        /** Groups five fields. */
        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        /** Decodes every field in order and passes their values to {@code factory}; encodes every field. */
        @Override
        public <R> App<Mu<O>, R> combine(List<? extends App<Mu<O>, ?>> fields, Function<Object[], R> factory) {
            List<RecordCodecBuilder<O, ?>> parts = new ArrayList<>();
            for (App<Mu<O>, ?> field : fields) {
                parts.add((RecordCodecBuilder<O, ?>) field);
            }
            return new RecordCodecBuilder<O, R>(object -> {
                Object[] values = new Object[parts.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = parts.get(i).decoder.apply(object);
                }
                return factory.apply(values);
            }, (record, object) -> {
                for (RecordCodecBuilder<O, ?> part : parts) {
                    part.encoder.accept(record, object);
                }
            });
        }
    }
}
