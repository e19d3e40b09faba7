// Stand-in for net.minecraft.util.StringRepresentable: a value with a serialized name, and the enum codec over those names.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A value that is written as its serialized name. */
public interface StringRepresentable {

    /** The name this value is written as, in data files and block-state properties. */
    String getSerializedName();

    /** A codec of the enum's constants as their serialized names. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values);
    }

    /** Codec of an enum's constants, written as JSON strings holding their serialized names. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Supplier<E[]> values;

        EnumCodec(Supplier<E[]> values) {
            this.values = values;
        }

        @Override
        public E decode(JsonElement json) {
            if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Not a string: " + json);
            }
            String name = json.getAsString();
            List<String> known = new ArrayList<>();
            for (E value : values.get()) {
                if (value.getSerializedName().equals(name)) {
                    return value;
                }
                known.add(value.getSerializedName());
            }
            throw new IllegalArgumentException("Unknown name \"" + name + "\", expected one of " + known);
        }

        @Override
        public JsonElement encode(E value) {
            return new JsonPrimitive(value.getSerializedName());
        }
    }
}
