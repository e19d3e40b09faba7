// Stand-in for net.minecraft.world.item.crafting.RecipeBookCategories: the recipe book's categories.
package net.minecraft.world.item.crafting;

/** The recipe book categories the project names. */
public final class RecipeBookCategories {

    /** Miscellaneous crafting. */
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory("crafting_misc");

    private RecipeBookCategories() {
    }
}
