/*
 * Defines a flask growing recipe: three ingredients (spore, soil and flask), a result stack and a
 * duration. CODEC is the map codec for loading recipe data, and STREAM_CODEC writes the same five
 * fields for network sync. Matching looks only at the spore ingredient against a single input
 * item. getType and getSerializer hand back the entries registered in ModRecipes.
 */
package io.github.garnonor.oreganics.v1_21_11.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_11.registry.ModRecipes;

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

public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask,
                          ItemStack result, int time) implements Recipe<SingleRecipeInput> {

    /**
     * POSITIVE_INT rejects a zero or negative time when recipe data is parsed. The network codec
     * carries time as a plain VAR_INT without that check.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(instance, FlaskRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStack.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new);

    /**
     * Returns a copy so callers can change count or components without altering the stored result
     * shared by every use of this recipe.
     */
    public ItemStack resultStack() {
        return result.copy();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Soil and flask play no part in this test, so two recipes with the same spore ingredient
        // both match the same input.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean isSpecial() {
        // Marked special and NOT_PLACEABLE, which keeps the recipe out of recipe-book unlocking
        // and ghost placement.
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
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
