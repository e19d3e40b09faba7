// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf: a half of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** The upper or lower half of a two-block-tall block. */
public enum DoubleBlockHalf implements StringRepresentable {
    UPPER,
    LOWER;

    @Override
    public String getSerializedName() {
        return this == UPPER ? "upper" : "lower";
    }
}
