// Stand-in for net.neoforged.fml.IExtensionPoint: marker for a mod's extension points.
package net.neoforged.fml;

/** Something a mod hands to the loader, looked up by its type. */
public interface IExtensionPoint {
}
