package io.github.garnonor.oreganics.v1_21_8.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_8.registry.ModRecipes;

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
 * Recipe describing what a flask grows from a spore.
 *
 * <p>{@link #matches matches} only tests the spore against the input item; {@code spore} is the
 * input, {@code result} the output, {@code soil} and {@code flask} the required soil and flask, and
 * {@code time} how long the growth takes. The recipe is marked special and is not placeable.
 */
public record FlaskRecipe(
		Ingredient spore,
		Ingredient soil,
		Ingredient flask,
		ItemStack result,
		int time
) implements Recipe<SingleRecipeInput> {

	/**
	 * POSITIVE_INT rejects a zero or negative time when recipe files load. STRICT_CODEC rejects a
	 * result stack that fails item validation.
	 */
	public static final MapCodec<FlaskRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Ingredient.CODEC.fieldOf("spore").forGetter(FlaskRecipe::spore),
			Ingredient.CODEC.fieldOf("soil").forGetter(FlaskRecipe::soil),
			Ingredient.CODEC.fieldOf("flask").forGetter(FlaskRecipe::flask),
			ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FlaskRecipe::result),
			ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(FlaskRecipe::time)
	).apply(instance, FlaskRecipe::new));

	/**
	 * Field order here must match the record's constructor order. Time travels as a plain varint.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> STREAM_CODEC = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::spore,
			Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::soil,
			Ingredient.CONTENTS_STREAM_CODEC, FlaskRecipe::flask,
			ItemStack.STREAM_CODEC, FlaskRecipe::result,
			ByteBufCodecs.VAR_INT, FlaskRecipe::time,
			FlaskRecipe::new
	);

	/** Returns a copy of the result, so callers never share the recipe's own stack. */
	public ItemStack resultStack() {
		return result.copy();
	}

	@Override
	public boolean matches(SingleRecipeInput input, Level level) {
		return spore.test(input.item());
	}

	/** Hands out a copy of the result. */
	@Override
	public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider lookup) {
		return result.copy();
	}

	@Override
	public boolean isSpecial() {
		// Special recipes are left out of the recipe book and its unlocks.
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
		// The recipe book can never lay these ingredients out in a grid.
		return PlacementInfo.NOT_PLACEABLE;
	}

	@Override
	public RecipeBookCategory recipeBookCategory() {
		// The interface requires a category even though the recipe never shows in the book.
		return RecipeBookCategories.CRAFTING_MISC;
	}
}
