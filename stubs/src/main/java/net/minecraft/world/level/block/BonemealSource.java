// Stand-in for net.minecraft.world.level.block.BonemealSource: what applies bone meal.
package net.minecraft.world.level.block;

/** The source of a bone-meal application. */
public enum BonemealSource {
    INTERACTION,
    DISPENSER
}
