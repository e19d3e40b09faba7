package io.github.garnonor.oreganics.v26_1.block;

import io.github.garnonor.oreganics.v26_1.content.FlaskTier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The outline of each flask tier, for the core block and for the upper block of a tall flask. */
public final class FlaskShapes {

    private static final VoxelShape BASIC = Shapes.or(
            Block.box(4, 0, 4, 12, 14, 12),
            Block.box(6, 14, 6, 10, 16, 10));
    /** The Thermal Flask stands on a plate that takes the heat from below. */
    private static final VoxelShape THERMAL = Shapes.or(
            Block.box(2, 0, 2, 14, 2, 14),
            Block.box(4, 2, 4, 12, 14, 12),
            Block.box(6, 14, 6, 10, 16, 10));
    private static final VoxelShape CRYSTAL_CORE = Shapes.or(
            Block.box(2, 0, 2, 14, 2, 14),
            Block.box(3, 2, 3, 13, 16, 13));
    /** The Crystal Flask's upper block; its tip ends just under the sparkles, drawn from 1.9 up. */
    private static final VoxelShape CRYSTAL_UPPER = Shapes.or(
            Block.box(3, 0, 3, 13, 12, 13),
            Block.box(6, 12, 6, 10, 14, 10));

    private FlaskShapes() {
    }

    /** The outline of a tier's core block, or of its upper block when {@code nonCore}. */
    static VoxelShape of(FlaskTier tier, boolean nonCore) {
        return switch (tier) {
            case BASIC -> BASIC;
            case THERMAL -> THERMAL;
            case CRYSTAL -> nonCore ? CRYSTAL_UPPER : CRYSTAL_CORE;
        };
    }
}
