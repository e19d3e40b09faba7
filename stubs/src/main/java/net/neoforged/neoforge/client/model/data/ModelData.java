// Stand-in for net.neoforged.neoforge.client.model.data.ModelData: extra per-block data for a model.
package net.neoforged.neoforge.client.model.data;

/** Model data; only the empty instance exists here. */
public final class ModelData {
    /** No data. */
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
