// Stand-in for net.minecraft.world.item.ItemDisplayContext: where an item model is displayed.
package net.minecraft.world.item;

/** Display contexts; the project only names the type. */
public enum ItemDisplayContext {
    /** No particular context. */
    NONE
}
