// Stand-in for net.minecraft.world.inventory.ClickType: the kind of click on a menu slot.
package net.minecraft.world.inventory;

/** The kind of click on a menu slot (only the two the host drives). */
public enum ClickType {
    /** A plain click: pick up, place, merge or swap with the carried stack. */
    PICKUP,
    /** A shift-click: move the slot's stack with {@code quickMoveStack}. */
    QUICK_MOVE
}
