// Stand-in for net.minecraft.core.HolderLookup: access to the registries while saving and loading.
package net.minecraft.core;

/** Registry access. */
public interface HolderLookup {
    /** The registries as a whole; the stand-in's registries are global, so it carries nothing. */
    interface Provider {
        /** Host: the one provider. */
        Provider EMPTY = new Provider() {
        };
    }
}
