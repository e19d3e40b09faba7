/*
 * Describes a flask recipe as a record and gives it a JSON codec and a network codec, both of
 * which build it through the canonical constructor. Matching looks at a single input item and
 * tests only the spore ingredient. Soil and flask are only carried and listed by getIngredients.
 * Serializer and type are looked up in ModRecipes.
 */
package io.github.garnonor.oreganics.v1_21_1.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_1.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Flask recipe: spore, soil and flask ingredients, a result and a processing time.
 * Only the spore is checked when matching.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask, ItemStack result,
                          int time) implements Recipe<SingleRecipeInput> {

    /**
     * Decoding fails if any ingredient is empty, the result isn't a valid strict stack, or time
     * isn't positive.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC_NONEMPTY.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC_NONEMPTY.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(i, FlaskRecipe::new));

    /**
     * The order of the fields here is their order on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStack.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new
    );

    /**
     * Returns a copy, so callers may change it without touching the recipe.
     */
    public ItemStack resultStack() {
        return result.copy();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // There is no crafting grid, so every size is accepted.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the held stack itself, so callers must not modify it.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Ingredient.EMPTY is only the list's default element; the contents are spore, soil and
        // flask in that order.
        return NonNullList.of(Ingredient.EMPTY, spore, soil, flask);
    }

    @Override
    public boolean isSpecial() {
        // Marked special, so the vanilla recipe book leaves it out.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.FLASK_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.FLASK.get();
    }
}
