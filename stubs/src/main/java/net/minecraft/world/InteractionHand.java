// Stand-in for net.minecraft.world.InteractionHand: which hand a player uses.
package net.minecraft.world;

/** A hand. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
