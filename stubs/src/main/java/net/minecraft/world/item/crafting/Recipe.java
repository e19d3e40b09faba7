// Stand-in for net.minecraft.world.item.crafting.Recipe: a data-driven recipe, with every era's members.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A recipe over inputs of type {@code T}. Only {@link #matches}, {@link #getSerializer} and
 * {@link #getType} are abstract; the members that only some eras implement are defaults.
 */
public interface Recipe<T extends RecipeInput> {

    /** Whether {@code input} fits this recipe. */
    boolean matches(T input, Level level);

    /** The serializer this recipe is read and sent with. */
    RecipeSerializer<?> getSerializer();

    /** This recipe's type. */
    RecipeType<?> getType();

    /**
     * The result for {@code input}. The host always calls this form; by default it calls the
     * one-argument form, which 26.x override instead.
     */
    default ItemStack assemble(T input, HolderLookup.Provider registries) {
        return assemble(input);
    }

    /** The result for {@code input} (26.x form); empty unless overridden. */
    default ItemStack assemble(T input) {
        return ItemStack.EMPTY;
    }

    /** Whether the recipe fits a crafting grid of this size (1.21.1). */
    default boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    /** The result shown for the recipe (1.21.1); empty unless overridden. */
    default ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    /** The recipe's ingredients (1.21.1); none unless overridden. */
    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.of(Ingredient.EMPTY);
    }

    /** Whether the recipe book leaves this recipe out. */
    default boolean isSpecial() {
        return false;
    }

    /** Whether unlocking the recipe shows a notification (26.x). */
    default boolean showNotification() {
        return true;
    }

    /** The recipe book group; "" for none (26.x). */
    default String group() {
        return "";
    }

    /** How the recipe book may place the ingredients (1.21.2+). */
    default PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    /** The recipe book category (1.21.2+). */
    default RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
