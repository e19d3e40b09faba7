// Stand-in for net.minecraft.world.phys.shapes.Shapes: building outlines.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

/** Outline helpers. */
public final class Shapes {
    private Shapes() {}

    /** A box, in block units. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new double[] {minX, minY, minZ, maxX, maxY, maxZ}));
    }

    /** The union of outlines. */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<double[]> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) {
            boxes.addAll(other.toAabbs());
        }
        return new VoxelShape(boxes);
    }
}
