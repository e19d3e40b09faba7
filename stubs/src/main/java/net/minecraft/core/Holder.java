// Stand-in for net.minecraft.core.Holder: a reference to a registry entry.
package net.minecraft.core;

/** A reference to a value held in a registry. */
public interface Holder<T> {
    /** The value. */
    T value();
}
