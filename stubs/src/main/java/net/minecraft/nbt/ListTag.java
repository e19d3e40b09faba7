// Stand-in for net.minecraft.nbt.ListTag: a list of saved values.
package net.minecraft.nbt;

import java.util.ArrayList;

/** A list of saved values. */
public class ListTag extends ArrayList<Tag> implements Tag {
}
