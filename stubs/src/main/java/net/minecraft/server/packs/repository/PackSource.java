// Stand-in for net.minecraft.server.packs.repository.PackSource: where a pack comes from.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public interface PackSource {
    PackSource BUILT_IN = new PackSource() {
        @Override
        public String toString() {
            return "built-in";
        }
    };
}
