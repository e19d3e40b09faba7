// Stand-in for net.minecraft.server.packs.PackType: resource packs or data packs.
package net.minecraft.server.packs;

/** Whether a pack holds client resources or server data. */
public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
