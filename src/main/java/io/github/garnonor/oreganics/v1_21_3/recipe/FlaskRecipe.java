/*
 * Defines the data-driven flask growth recipe and how it is read from data files and sent over the
 * network. The map codec decodes five fields from JSON and requires time to be a positive integer.
 * The stream codec writes the same fields in declaration order for client sync. The recipe points
 * to its type and serializer through the holders in ModRecipes, and callers get fresh copies of
 * the result so the stored stack stays unchanged.
 */
package io.github.garnonor.oreganics.v1_21_3.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_3.registry.ModRecipes;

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
 * Flask growth recipe: spore, soil and flask ingredients, the result and its
 * growth {@code time}. Matching tests the spore only.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask, ItemStack result,
                          int time) implements Recipe<SingleRecipeInput> {

    /**
     * JSON keys are spore, soil, flask, result and time; the strict item-stack codec validates the
     * decoded result stack.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
                    Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
                    Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
                    ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
                    ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time))
            .apply(instance, FlaskRecipe::new));

    /**
     * Fields are written and read in exactly this order; time is sent as a VarInt.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
                    ItemStack.STREAM_CODEC, FlaskRecipe::result,
                    ByteBufCodecs.VAR_INT, FlaskRecipe::time,
                    FlaskRecipe::new);

    /** A copy of the result stack. */
    public ItemStack resultStack() {
        // Copied so growth code can change the returned stack's count without touching the
        // recipe's own result.
        return result.copy();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // Returns a copy for the same reason as resultStack; the input has no effect on the
        // result.
        return result.copy();
    }

    @Override
    public boolean isSpecial() {
        // Marked special, which vanilla uses to keep the recipe out of the recipe book.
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
        // Not placeable, so the recipe book cannot fill a grid with its ingredients.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // The Recipe interface requires a category; miscellaneous crafting is used.
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
