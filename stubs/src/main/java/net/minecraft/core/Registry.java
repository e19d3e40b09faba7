// Stand-in for net.minecraft.core.Registry: entries by id, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    /** Host: an empty registry. */
    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Host: the registry's key. */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Host: adds an entry; an id may be taken once. */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        byValue.put(value, id);
        return value;
    }

    /** The id of a value, or null. */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    /** The value with an id, or null. */
    public T getValue(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
