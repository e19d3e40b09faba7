// Stand-in for net.minecraft.world.item.crafting.SingleRecipeInput: a recipe input of one stack.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A recipe input holding the one stack {@code item}. */
public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
