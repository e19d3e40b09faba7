// Stand-in for net.minecraft.world.level.BlockAndTintGetter: a view of blocks with tint colours, as the renderer sees it.
package net.minecraft.world.level;

/** A renderer's view of the world; the project only names the type. */
public interface BlockAndTintGetter {
}
