// Stand-in for net.minecraft.world.level.block.state.properties.Property: a block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property with a fixed list of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** The property's name, as the blockstate files write it. */
    public String getName() {
        return name;
    }

    /** Every value, in order. */
    public List<T> getPossibleValues() {
        return values;
    }

    /** A value's name, as the blockstate files write it. */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
