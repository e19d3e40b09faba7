// Stand-in for net.minecraft.client.renderer.block.model.ItemTransforms: an item model's display transforms.
package net.minecraft.client.renderer.block.model;

/** Display transforms; only the empty set exists here. */
public class ItemTransforms {
    /** No transforms. */
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();

    private ItemTransforms() {}
}
