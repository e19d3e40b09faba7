// Stand-in for net.minecraft.world.item.crafting.RecipeType: the registered kind of a recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

/** A kind of recipe, registered under its id. */
public interface RecipeType<T extends Recipe<?>> {

    /** A recipe type whose {@code toString()} is {@code id}. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String name = id.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    /** A recipe type whose {@code toString()} is {@code id} (the 1.21.11+ id class). */
    static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return simple(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath()));
    }
}
