// Stand-in for net.minecraft.world.level.redstone.Orientation: where a neighbour update comes from.
package net.minecraft.world.level.redstone;

/** The direction of a neighbour update; the stand-in passes none. */
public final class Orientation {
    private Orientation() {}
}
