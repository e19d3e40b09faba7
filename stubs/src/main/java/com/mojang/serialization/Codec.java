// Stand-in for com.mojang.serialization.Codec: DataFixerUpper's two-way codec, here over gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** Decodes values of type {@code A} from JSON and encodes them back. */
public interface Codec<A> {

    /**
     * Reads a value from JSON.
     *
     * @throws IllegalArgumentException when the JSON does not hold a valid value
     */
    A decode(JsonElement json);

    /** Writes a value as JSON. */
    JsonElement encode(A value);

    /** A map codec that stores this codec's value under the required key {@code name} of an object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null || json instanceof JsonNull) {
                    throw new IllegalArgumentException("Missing field \"" + name + "\" in " + object);
                }
                try {
                    return codec.decode(json);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Field \"" + name + "\": " + e.getMessage(), e);
                }
            }

            @Override
            public void encode(A value, JsonObject object) {
                object.add(name, codec.encode(value));
            }
        };
    }
}
