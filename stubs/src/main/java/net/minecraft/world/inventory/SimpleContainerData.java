// Stand-in for net.minecraft.world.inventory.SimpleContainerData: an int array as ContainerData.
package net.minecraft.world.inventory;

/** Container data backed by a plain int array; the client side of a synced menu. */
public class SimpleContainerData implements ContainerData {

    private final int[] values;

    /** {@code size} values, all zero. */
    public SimpleContainerData(int size) {
        this.values = new int[size];
    }

    @Override
    public int get(int index) {
        return values[index];
    }

    @Override
    public void set(int index, int value) {
        values[index] = value;
    }

    @Override
    public int getCount() {
        return values.length;
    }
}
