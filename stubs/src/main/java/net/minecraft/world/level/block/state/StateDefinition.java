// Stand-in for net.minecraft.world.level.block.state.StateDefinition: every state of a block, built once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Every combination of a block's property values, each built once, so that states compare by
 * identity. Properties are ordered by name.
 */
public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<List<Object>, S> byValues = new HashMap<>();
    private final List<S> states = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties,
            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = properties;
        List<List<Object>> combinations = new ArrayList<>();
        combinations.add(List.of());
        for (Property<?> property : properties) {
            List<List<Object>> next = new ArrayList<>();
            for (List<Object> combination : combinations) {
                for (Object value : property.getPossibleValues()) {
                    List<Object> extended = new ArrayList<>(combination);
                    extended.add(value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        for (List<Object> combination : combinations) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < properties.size(); i++) {
                values.put(properties.get(i), (Comparable<?>) combination.get(i));
            }
            S state = factory.apply(owner, values);
            byValues.put(combination, state);
            states.add(state);
        }
    }

    /** The first state. */
    public S any() {
        return states.get(0);
    }

    /** Every state. */
    public List<S> getPossibleStates() {
        return states;
    }

    /** The property with a name, or null. */
    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** Host: the canonical state with these values. */
    S lookup(List<Object> values) {
        return byValues.get(values);
    }

    /** Host: the index of a property. */
    int indexOf(Property<?> property) {
        return properties.indexOf(property);
    }

    /** Collects a block's properties. */
    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                // This stub rejects only a repeated name. The game's builder also rejects a
                // property with fewer than two values, and a name outside its allowed pattern.
                if (properties.stream().anyMatch(p -> p.getName().equals(property.getName()))) {
                    throw new IllegalArgumentException("Duplicate property " + property.getName());
                }
                properties.add(property);
            }
            return this;
        }

        /** Host: builds every state. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties);
            sorted.sort(Comparator.comparing(Property::getName));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
