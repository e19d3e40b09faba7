/*
 * Defines the flask growing recipe: a spore, soil and flask ingredient that yield a result after a
 * positive number of ticks or units given by time. CODEC reads it from data files and STREAM_CODEC
 * sends it to clients; both are handed to the serializer registered in ModRecipes. Matching looks
 * only at the single input item, tested against the spore ingredient. The recipe stays out of the
 * recipe book, cannot be placed there and shows no unlock notification.
 */
package io.github.garnonor.oreganics.v26_2.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_2.registry.ModRecipes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Flask recipe: {@code spore + soil + flask -> result}, taking {@code time} to grow.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask, ItemStackTemplate result, int time)
        implements Recipe<SingleRecipeInput> {
    /**
     * POSITIVE_INT rejects a zero or negative time when the recipe is loaded from data.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(i, FlaskRecipe::new));

    /**
     * The network codec carries time as a plain var-int, without the positivity check.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStackTemplate.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new
    );

    /** Materializes a fresh product copy from the template. */
    public ItemStack resultStack() {
        // Each call builds a new stack, so callers may modify the result without touching the
        // template.
        return result.create();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the spore is checked.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.create();
    }

    @Override
    public boolean isSpecial() {
        // Marks the recipe as special, so it is kept out of recipe-book listings.
        return true;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public RecipeSerializer<FlaskRecipe> getSerializer() {
        return ModRecipes.FLASK_SERIALIZER.get();
    }

    @Override
    public RecipeType<FlaskRecipe> getType() {
        return ModRecipes.FLASK.get();
    }

    @Override
    public PlacementInfo placementInfo() {
        // NOT_PLACEABLE stops the recipe book from trying to fill a grid with it.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
