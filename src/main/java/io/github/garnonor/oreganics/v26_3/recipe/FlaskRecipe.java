/*
 * Defines a recipe that matches on a spore ingredient and yields an item built from a stored
 * template, while also holding soil and flask ingredients and a processing time. CODEC reads it
 * from data by field name, and STREAM_CODEC sends the same five values over the network in a fixed
 * order. The recipe's type and serializer come from the deferred holders in ModRecipes. Those
 * holders must already be registered before either accessor is called. The recipe is marked
 * special, raises no unlock notification and offers no placement info, which keeps it out of
 * normal recipe-book handling.
 */
package io.github.garnonor.oreganics.v26_3.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_3.registry.ModRecipes;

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

public record FlaskRecipe(
        Ingredient spore,
        Ingredient soil,
        Ingredient flask,
        ItemStackTemplate result,
        int time)
        implements Recipe<SingleRecipeInput> {

    /**
     * Field names here are the data-file keys. POSITIVE_INT makes decoding fail on a time of zero
     * or less, so "time": 0 is rejected when the recipe loads.
     */
    public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
            Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
            Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
    ).apply(instance, FlaskRecipe::new));

    /**
     * Both sides encode and decode the components in exactly this order. VAR_INT applies no range
     * check, so the positive-time bound comes only from CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
                    Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
                    ItemStackTemplate.STREAM_CODEC, FlaskRecipe::result,
                    ByteBufCodecs.VAR_INT, FlaskRecipe::time,
                    FlaskRecipe::new);

    /**
     * Gives the same output as assemble without needing an input, so callers can read the result
     * outside a crafting check.
     */
    public ItemStack resultStack() {
        return result.create();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the spore slot is checked here.
        return spore.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        // The input is ignored: every match yields the same templated result.
        return result.create();
    }

    public boolean isSpecial() {
        // Together with showNotification returning false, this keeps the recipe from behaving as
        // an ordinary recipe-book entry.
        return true;
    }

    public boolean showNotification() {
        return false;
    }

    public String group() {
        return "";
    }

    public RecipeSerializer<FlaskRecipe> getSerializer() {
        // Calling get() on a deferred holder before its register has populated fails, so this must
        // not run during early setup.
        return ModRecipes.FLASK_SERIALIZER.get();
    }

    public RecipeType<FlaskRecipe> getType() {
        return ModRecipes.FLASK.get();
    }

    public PlacementInfo placementInfo() {
        // NOT_PLACEABLE stops the recipe book from trying to fill ingredient slots automatically.
        return PlacementInfo.NOT_PLACEABLE;
    }

    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
