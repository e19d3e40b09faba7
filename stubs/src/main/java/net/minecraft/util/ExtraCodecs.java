// Stand-in for net.minecraft.util.ExtraCodecs: the game's extra codecs.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.math.BigDecimal;

/** Codecs the game adds to DataFixerUpper's. */
public final class ExtraCodecs {

    /** A whole JSON number of at least 1; 0 and negatives are refused. */
    public static final Codec<Integer> POSITIVE_INT = new Codec<>() {
        @Override
        public Integer decode(JsonElement json) {
            // Bad input throws here, unlike the game's codec, whose decoding reports it as a
            // failed DataResult.
            if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("Not a number: " + json);
            }
            int value;
            try {
                value = new BigDecimal(json.getAsString()).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new IllegalArgumentException("Not a whole int: " + json);
            }
            return positive(value);
        }

        @Override
        public JsonElement encode(Integer value) {
            return new JsonPrimitive(positive(value));
        }
    };

    private ExtraCodecs() {
    }

    private static int positive(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Value must be positive: " + value);
        }
        return value;
    }
}
