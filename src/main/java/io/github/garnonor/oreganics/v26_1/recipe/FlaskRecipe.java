/*
 * Defines a timed flask recipe and connects it to the game's recipe system. CODEC reads the recipe
 * from data files, and STREAM_CODEC sends the same five fields to clients. The serializer and type
 * accessors link each instance to the holders in ModRecipes. Matching tests one input stack, and
 * assembling builds the output from the result template.
 */
package io.github.garnonor.oreganics.v26_1.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_1.registry.ModRecipes;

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
 * Flask recipe: a {@code spore} grown on a {@code soil} in a {@code flask},
 * producing {@code result} after a positive {@code time}.
 *
 * <p>Only the spore is tested against the recipe input.</p>
 */
public record FlaskRecipe(Ingredient spore, Ingredient soil, Ingredient flask,
                          ItemStackTemplate result, int time) implements Recipe<SingleRecipeInput> {

    /**
     * Fields are decoded by name. The positive-int codec makes a time of zero or less fail to
     * decode, so a recipe read from data has a time of at least 1.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(i, FlaskRecipe::new));

    /**
     * Fields are written in the same order as the record constructor's parameters, with time sent
     * as a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
            Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
            ItemStackTemplate.STREAM_CODEC, FlaskRecipe::result,
            ByteBufCodecs.VAR_INT, FlaskRecipe::time,
            FlaskRecipe::new
    );

    /**
     * Builds a stack from the template in the same way as assemble, but without needing a recipe
     * input.
     */
    public ItemStack resultStack() {
        return result.create();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the input item is tested, against spore. Soil and flask are carried by the recipe
        // but not checked here, so any caller that needs them must test them itself.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.create();
    }

    /**
     * Together with showNotification returning false, this keeps the recipe out of normal recipe
     * book unlocking and its toasts.
     */
    public boolean isSpecial() {
        return true;
    }

    public boolean showNotification() {
        return false;
    }

    public String group() {
        return "";
    }

    /**
     * Both lookups go through deferred holders, so they only work once the registries have been
     * filled.
     */
    public RecipeSerializer<FlaskRecipe> getSerializer() {
        return ModRecipes.FLASK_SERIALIZER.get();
    }

    public RecipeType<FlaskRecipe> getType() {
        return ModRecipes.FLASK.get();
    }

    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
