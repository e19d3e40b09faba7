/*
 * Registers the flask recipe type and its serializer, both at path flask under oreganics, in their
 * separate registries. The serializer hands out FlaskRecipe's codecs: the map codec for data-pack
 * files and the stream codec for network sync.
 */
package io.github.garnonor.oreganics.v1_21_8.registry;

import com.mojang.serialization.MapCodec;

import io.github.garnonor.oreganics.v1_21_8.recipe.FlaskRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Recipe type and serializer for the flask recipe. */
public final class ModRecipes {

	public static final DeferredRegister<RecipeType<?>> TYPES =
			DeferredRegister.create(Registries.RECIPE_TYPE, "oreganics");

	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(Registries.RECIPE_SERIALIZER, "oreganics");

	/**
	 * RecipeType.simple is given the same namespace and path as the registry entry, so its id
	 * matches the registered name.
	 */
	public static final DeferredHolder<RecipeType<?>, RecipeType<FlaskRecipe>> FLASK = TYPES.register(
			"flask",
			() -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("oreganics", "flask"))
	);

	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FlaskRecipe>> FLASK_SERIALIZER =
			SERIALIZERS.register(
					"flask",
					() -> new RecipeSerializer<>() {
						@Override
						public MapCodec<FlaskRecipe> codec() {
							return FlaskRecipe.CODEC;
						}

						@Override
						public StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> streamCodec() {
							// Returns the one shared codec instance, so the wire field order is
							// defined in a single place, in FlaskRecipe.
							return FlaskRecipe.STREAM_CODEC;
						}
					}
			);

	private ModRecipes() {
	}
}
