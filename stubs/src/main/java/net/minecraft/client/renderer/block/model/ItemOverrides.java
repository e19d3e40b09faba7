// Stand-in for net.minecraft.client.renderer.block.model.ItemOverrides: an item model's overrides.
package net.minecraft.client.renderer.block.model;

/** Item model overrides; only the empty set exists here. */
public class ItemOverrides {
    /** No overrides. */
    public static final ItemOverrides EMPTY = new ItemOverrides();

    private ItemOverrides() {}
}
