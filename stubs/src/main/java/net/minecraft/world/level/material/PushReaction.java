// Stand-in for net.minecraft.world.level.material.PushReaction: how pistons treat a block.
package net.minecraft.world.level.material;

/** How pistons treat a block. */
public enum PushReaction {
    NORMAL,
    BLOCK,
    IMMOVEABLE
}
