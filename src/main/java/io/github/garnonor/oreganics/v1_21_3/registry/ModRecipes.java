/*
 * Registers the flask recipe type and its serializer, both under the id oreganics:flask. The
 * serializer only hands out FlaskRecipe's JSON and network codecs, and FlaskRecipe refers back to
 * both holders in getSerializer and getType. Both DeferredRegisters must be attached to the mod
 * event bus before either holder's get() can resolve.
 */
package io.github.garnonor.oreganics.v1_21_3.registry;

import com.mojang.serialization.MapCodec;

import io.github.garnonor.oreganics.v1_21_3.recipe.FlaskRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the custom flask growth recipe type and serializer. */
public final class ModRecipes {
    private ModRecipes() {
    }

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "oreganics");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "oreganics");

    public static final DeferredHolder<RecipeType<?>, RecipeType<FlaskRecipe>> FLASK =
            TYPES.register("flask", () -> RecipeType.simple(
                    ResourceLocation.fromNamespaceAndPath("oreganics", "flask")));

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
}
