/*
 * Creates deferred registers for recipe types and serializers and registers the "flask" entry in
 * each. FlaskRecipe reads both holders in getType and getSerializer.
 */
package io.github.garnonor.oreganics.v26_3.registry;

import io.github.garnonor.oreganics.v26_3.recipe.FlaskRecipe;

import net.minecraft.core.registries.Registries;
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

    public static final DeferredHolder<RecipeType<?>, RecipeType<FlaskRecipe>> FLASK = TYPES.register(
            "flask",
            () -> RecipeType.simple(Identifier.fromNamespaceAndPath("oreganics", "flask")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FlaskRecipe>> FLASK_SERIALIZER =
            SERIALIZERS.register("flask", () -> new RecipeSerializer<>(FlaskRecipe.CODEC, FlaskRecipe.STREAM_CODEC));

    private ModRecipes() {
    }
}
