// Stand-in for net.minecraft.world.level.storage.ValueOutput: where a block entity writes its saved data.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/** Saved data being written; the stand-in's is a view of a {@link CompoundTag}. */
public interface ValueOutput {
    void putDouble(String key, double value);

    void putString(String key, String value);

    /** Host: the tag written to. */
    CompoundTag tag();

    /** Host: a view of {@code tag}. */
    static ValueOutput of(CompoundTag tag) {
        return new ValueOutput() {
            @Override
            public void putDouble(String key, double value) {
                tag.putDouble(key, value);
            }

            @Override
            public void putString(String key, String value) {
                tag.putString(key, value);
            }

            @Override
            public CompoundTag tag() {
                return tag;
            }
        };
    }
}
