// Stand-in for net.minecraft.world.item.Rarity: how rare an item is shown.
package net.minecraft.world.item;

/** An item's rarity. */
public enum Rarity {
    COMMON,
    UNCOMMON
}
