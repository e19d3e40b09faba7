// Stand-in for com.mojang.serialization.MapCodec: DataFixerUpper's codec over the fields of one JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes a value as some fields of a JSON object, alongside other fields. */
public abstract class MapCodec<A> {

    /**
     * Reads the value from the fields of {@code object}.
     *
     * @throws IllegalArgumentException when a field is missing or invalid
     */
    public abstract A decode(JsonObject object);

    /** Writes the value's fields into {@code object}. */
    public abstract void encode(A value, JsonObject object);

    /** One field of a record codec: this codec, read back from a record of type {@code O} by {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec of a whole JSON object holding exactly this map codec's fields. */
    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                if (json == null || !json.isJsonObject()) {
                    throw new IllegalArgumentException("Not a JSON object: " + json);
                }
                return map.decode(json.getAsJsonObject());
            }

            @Override
            public JsonElement encode(A value) {
                JsonObject object = new JsonObject();
                map.encode(value, object);
                return object;
            }
        };
    }
}
