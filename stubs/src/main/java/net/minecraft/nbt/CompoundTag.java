// Stand-in for net.minecraft.nbt.CompoundTag: saved values by key.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saved values by key. Plain values are kept boxed. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    /** The double under a key, 0 when absent. */
    public double getDouble(String key) {
        return getDoubleOr(key, 0);
    }

    /** The string under a key, "" when absent. */
    public String getString(String key) {
        return getStringOr(key, "");
    }

    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    /** The int under a key, 0 when absent. */
    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** The tag under a key, or null. */
    public Tag get(String key) {
        return values.get(key) instanceof Tag tag ? tag : null;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
