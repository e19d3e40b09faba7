/*
 * Defines a flask growing recipe as a record of spore, soil and flask ingredients, a result stack
 * and a time, plus the JSON map codec and network stream codec that read and write it. Matching
 * looks only at the single input item against the spore ingredient. Both assemble and resultStack
 * hand out a copy, so callers can change the stack they get without touching the recipe's own
 * result. The serializer and type come from the deferred holders in ModRecipes, so those registers
 * must be attached before a recipe is asked for either.
 */
package io.github.garnonor.oreganics.v1_21_10.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_10.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.ItemStack;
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
 * Flask growing recipe: a spore, soil and flask ingredient that yield {@code result}
 * after {@code time}. Matches on the spore ingredient alone.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask, ItemStack result, int time) implements Recipe<SingleRecipeInput> {
    /**
     * Fields are grouped in the record constructor's order. The time field uses POSITIVE_INT, so a
     * data file with a time of 0 or below fails to decode.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(i, FlaskRecipe::new));

    /**
     * Encodes the fields in the same order as the constructor. VAR_INT has no positive check, so
     * the wire form accepts any int for time.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStack.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new
    );

    /** A copy of the result stack. */
    public ItemStack resultStack() {
        return result.copy();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // The soil and flask ingredients take no part here: a recipe matches whenever the input
        // item fits the spore ingredient, whatever else is present.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean isSpecial() {
        return true;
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
        // The Flask must never appear as a normal crafting-grid recipe.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // Only the recipe book category is given here; placementInfo already keeps the recipe out
        // of grid placement.
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
