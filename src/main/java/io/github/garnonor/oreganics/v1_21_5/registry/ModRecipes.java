/*
 * Creates deferred registers for recipe types and recipe serializers in the "oreganics" namespace
 * and adds a "flask" entry to each. FlaskRecipe.getType and getSerializer call get() on these
 * holders. That call only resolves once both registers have been registered on the mod event bus
 * and the registry events have run.
 */
package io.github.garnonor.oreganics.v1_21_5.registry;

import com.mojang.serialization.MapCodec;

import io.github.garnonor.oreganics.v1_21_5.recipe.FlaskRecipe;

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

    /**
     * The type's id, oreganics:flask, matches the register name and namespace, so the holder and
     * the type report the same location.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<FlaskRecipe>> FLASK =
            TYPES.register("flask", () -> RecipeType.<FlaskRecipe>simple(
                    ResourceLocation.fromNamespaceAndPath("oreganics", "flask")));

    /**
     * An anonymous serializer that passes FlaskRecipe's own codecs through, so any change to the
     * recipe's fields only needs to be made in FlaskRecipe.
     */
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
