// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer: a recipe's data-pack codec and network codec.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Reads a recipe from its data-pack JSON ({@link #codec()}) and sends it to clients
 * ({@link #streamCodec()}). 1.21.x subclass it and override both methods; 26.x construct it with
 * both codecs. Readers must always go through the methods.
 */
public class RecipeSerializer<T extends Recipe<?>> {

    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    /** For subclasses that override {@link #codec()} and {@link #streamCodec()}. */
    protected RecipeSerializer() {
        this(null, null);
    }

    /** A serializer with the given data-pack and network codecs. */
    public RecipeSerializer(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    /** The codec of the recipe's JSON object (its fields besides {@code "type"}). */
    public MapCodec<T> codec() {
        return codec;
    }

    /** The codec that sends the recipe to clients. */
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }
}
