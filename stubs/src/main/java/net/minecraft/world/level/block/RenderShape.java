// Stand-in for net.minecraft.world.level.block.RenderShape: how a block is drawn.
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape {
    INVISIBLE,
    MODEL
}
