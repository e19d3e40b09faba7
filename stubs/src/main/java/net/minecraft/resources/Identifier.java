// Stand-in for net.minecraft.resources.Identifier: the newer name of a namespaced id.
package net.minecraft.resources;

/** A namespaced id, as later versions name it. */
public final class Identifier {
    private final ResourceLocation location;

    private Identifier(ResourceLocation location) {
        this.location = location;
    }

    /** The id {@code namespace:path}. */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    /** The namespace. */
    public String getNamespace() {
        return location.getNamespace();
    }

    /** The path. */
    public String getPath() {
        return location.getPath();
    }

    /** Host: the same id as the older type, by which registries are keyed. */
    public ResourceLocation location() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
