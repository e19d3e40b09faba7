// Stand-in for net.minecraft.world.item.crafting.PlacementInfo: how the recipe book may lay out a recipe's ingredients.
package net.minecraft.world.item.crafting;

/** How the recipe book may place a recipe's ingredients into a grid. */
public final class PlacementInfo {

    /** The recipe book cannot place the ingredients. */
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {
    }
}
