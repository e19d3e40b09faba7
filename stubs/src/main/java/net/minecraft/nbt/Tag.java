// Stand-in for net.minecraft.nbt.Tag: a value in saved data.
package net.minecraft.nbt;

/** A saved value: a compound, a list or a plain value. */
public interface Tag {
}
