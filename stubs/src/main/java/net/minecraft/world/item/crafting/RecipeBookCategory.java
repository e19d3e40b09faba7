// Stand-in for net.minecraft.world.item.crafting.RecipeBookCategory: a tab of the recipe book.
package net.minecraft.world.item.crafting;

/** A recipe book category; the constants are in {@link RecipeBookCategories}. */
public final class RecipeBookCategory {

    private final String name;

    RecipeBookCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
