// Stand-in for net.minecraft.core.BlockPos: a block position in the world.
package net.minecraft.core;

/** An immutable block position. */
public final class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    /** The position (x, y, z). */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** The position one block up. */
    public BlockPos above() {
        return relative(Direction.UP);
    }

    /** The position one block down. */
    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    /** The neighbour on a side. */
    public BlockPos relative(Direction side) {
        return new BlockPos(x + side.getStepX(), y + side.getStepY(), z + side.getStepZ());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "BlockPos{" + x + ", " + y + ", " + z + "}";
    }
}
