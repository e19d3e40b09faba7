// Stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty: a number property.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/** A property over a range of numbers; values are boxed through {@code Integer.valueOf}. */
public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, List<Integer> values) {
        super(name, values);
    }

    public static IntegerProperty create(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(Integer.valueOf(i));
        }
        return new IntegerProperty(name, values);
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
