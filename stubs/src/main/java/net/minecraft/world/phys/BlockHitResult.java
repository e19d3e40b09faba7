// Stand-in for net.minecraft.world.phys.BlockHitResult: the block face a player aims at.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A block and the face that was hit. */
public class BlockHitResult {
    private final BlockPos pos;
    private final Direction direction;

    /** Host: a hit on {@code direction}'s face of {@code pos}. */
    public BlockHitResult(BlockPos pos, Direction direction) {
        this.pos = pos;
        this.direction = direction;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }
}
