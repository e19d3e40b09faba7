// Stand-in for net.minecraft.world.inventory.ContainerData: a few int values a menu syncs to the client.
package net.minecraft.world.inventory;

/** A fixed number of int values that a menu syncs from server to client. */
public interface ContainerData {

    /** The value at {@code index}. */
    int get(int index);

    /** Sets the value at {@code index}. */
    void set(int index, int value);

    /** The number of values. */
    int getCount();
}
