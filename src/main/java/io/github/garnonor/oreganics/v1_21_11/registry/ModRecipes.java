/*
 * Registers the flask recipe type and its serializer, both named flask under the oreganics
 * namespace, in two NeoForge deferred registers. The serializer is an anonymous class that returns
 * FlaskRecipe's data codec and network codec. FlaskRecipe reaches both holders through get, so
 * they resolve only after registration has run.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import com.mojang.serialization.MapCodec;

import io.github.garnonor.oreganics.v1_21_11.recipe.FlaskRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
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
            TYPES.register("flask", () -> RecipeType.simple(Identifier.fromNamespaceAndPath(
                    "oreganics", "flask")));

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
