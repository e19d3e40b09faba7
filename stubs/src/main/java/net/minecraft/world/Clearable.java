// Stand-in for net.minecraft.world.Clearable: something whose contents can be emptied at once.
package net.minecraft.world;

/** Something whose contents can be emptied at once. */
public interface Clearable {

    /** Empties every slot. */
    void clearContent();
}
