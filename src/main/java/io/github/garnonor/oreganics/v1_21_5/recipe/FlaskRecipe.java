/*
 * Holds a flask growth recipe: spore, soil and flask ingredients, a result stack and a growth
 * time. The map codec reads it from data files and the stream codec sends it over the network. The
 * serializer registered in ModRecipes returns these two codecs, and getType and getSerializer read
 * the holders that ModRecipes registers. Matching tests only the spore against the single input
 * item, so soil and flask are carried as data for whatever runs the growth.
 */
package io.github.garnonor.oreganics.v1_21_5.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_5.registry.ModRecipes;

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
 * Flask growth recipe: a spore, soil and flask ingredient that produce a result after a growth time.
 * Matching is done on the spore alone.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask, ItemStack result, int time)
        implements Recipe<SingleRecipeInput> {

    /**
     * The data-file keys are spore, soil, flask, result and time. ExtraCodecs.POSITIVE_INT rejects
     * a time of zero or less while decoding, so a loaded recipe always has time of at least 1.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(i, FlaskRecipe::new));

    /**
     * Fields are written and read in this order and passed to the constructor in the same order,
     * so reordering the pairs here changes the wire format and the argument mapping.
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
     * Returns a copy so callers can change the stack's count or components without changing the
     * stack stored in the recipe.
     */
    public ItemStack resultStack() {
        return this.result.copy();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the spore is tested, and the level is ignored, so two recipes with overlapping
        // spore ingredients both match the same input.
        return this.spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // Copies for the same reason as resultStack, so each crafted result is a separate stack.
        return this.result.copy();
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
        // NOT_PLACEABLE tells the recipe book that it cannot place this recipe's ingredients into
        // a grid.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // The Recipe interface requires a category. This one only satisfies that requirement and
        // has no effect on matching.
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
