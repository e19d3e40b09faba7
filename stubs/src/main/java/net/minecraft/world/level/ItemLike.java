// Stand-in for net.minecraft.world.level.ItemLike: anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item. */
public interface ItemLike {
    Item asItem();
}
