// Stand-in for net.minecraft.world.item.crafting.RecipeInput: what a recipe is matched against.
package net.minecraft.world.item.crafting;

/** The input a {@link Recipe} matches and assembles from. */
public interface RecipeInput {
}
