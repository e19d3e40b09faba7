// Stand-in for net.minecraft.world.phys.shapes.VoxelShape: a block's outline, as boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

/** An outline made of boxes, in block units (0 to 1 spans one block). */
public final class VoxelShape {
    private final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** Host: the boxes, each {minX, minY, minZ, maxX, maxY, maxZ}. */
    public List<double[]> toAabbs() {
        return boxes;
    }
}
