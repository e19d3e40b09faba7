// Stand-in for net.minecraft.world.level.storage.ValueInput: where a block entity reads its saved data.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/** Saved data being read; the stand-in's is a view of a {@link CompoundTag}. */
public interface ValueInput {
    double getDoubleOr(String key, double fallback);

    String getStringOr(String key, String fallback);

    /** Host: the tag read from. */
    CompoundTag tag();

    /** Host: a view of {@code tag}. */
    static ValueInput of(CompoundTag tag) {
        return new ValueInput() {
            @Override
            public double getDoubleOr(String key, double fallback) {
                return tag.getDoubleOr(key, fallback);
            }

            @Override
            public String getStringOr(String key, String fallback) {
                return tag.getStringOr(key, fallback);
            }

            @Override
            public CompoundTag tag() {
                return tag;
            }
        };
    }
}
