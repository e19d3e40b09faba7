/*
 * Registers the flask recipe type and its serializer in two deferred registers, both under the id
 * "flask" in the "oreganics" namespace. The serializer only hands out FlaskRecipe's JSON and
 * network codecs, and FlaskRecipe returns these two holders from getType and getSerializer.
 */
package io.github.garnonor.oreganics.v1_21_1.registry;

import com.mojang.serialization.MapCodec;

import io.github.garnonor.oreganics.v1_21_1.recipe.FlaskRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "oreganics");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "oreganics");

    public static final DeferredHolder<RecipeType<?>, RecipeType<FlaskRecipe>> FLASK =
            TYPES.register("flask",
                    () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("oreganics", "flask")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FlaskRecipe>> FLASK_SERIALIZER =
            SERIALIZERS.register("flask", () -> new RecipeSerializer<>() {
                @Override
                public MapCodec<FlaskRecipe> codec() {
                    return FlaskRecipe.CODEC;
                }

                @Override
                public StreamCodec<RegistryFriendlyByteBuf, FlaskRecipe> streamCodec() {
                    return FlaskRecipe.STREAM_CODEC;
                }
            });

    private ModRecipes() {
    }
}
