// Stand-in for net.minecraft.world.level.pathfinder.PathComputationType: the kind of mob path asked about.
package net.minecraft.world.level.pathfinder;

/** A kind of path. */
public enum PathComputationType {
    LAND
}
