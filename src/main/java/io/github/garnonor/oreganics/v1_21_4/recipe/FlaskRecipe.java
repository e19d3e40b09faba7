/*
 * Describes one flask craft and how it is loaded and sent. CODEC reads the data-driven JSON form,
 * where the time must be positive. STREAM_CODEC writes the same five fields to the network in
 * record order. Matching looks at the spore alone, and both result accessors hand out copies.
 */
package io.github.garnonor.oreganics.v1_21_4.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_4.registry.ModRecipes;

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
 * A flask craft: spore, soil and flask ingredients, the result stack and the
 * craft time.
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask,
                          ItemStack result, int time) implements Recipe<SingleRecipeInput> {

    /**
     * Field names here are the JSON keys of a flask recipe file; "time" is rejected unless it is
     * above zero.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(instance, FlaskRecipe::new));

    /**
     * The field order here sets the wire layout; the constructor receives the fields in this
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStack.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new
    );

    public ItemStack resultStack() {
        // Returns a copy so callers can change or consume the stack without altering the recipe's
        // stored result.
        return result.copy();
    }

    /** Only the spore is matched here. */
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Soil and flask ingredients are not checked here, so whatever uses this recipe must test
        // them separately.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean isSpecial() {
        // Marking the recipe special keeps it out of the vanilla recipe book's automatic handling.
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
        // Not placeable, so the recipe book can't place its ingredients into a grid for it.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
