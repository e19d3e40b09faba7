// Stand-in for net.minecraft.server.packs.repository.Pack: a pack the game may enable.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;

/**
 * A pack: its id, the folder it is read from, its title and whether it is always on and where it
 * sits in the pack order.
 */
public record Pack(String id, String root, PackType type, Component title, PackSource source, boolean required,
        Position position) {
    /** Where a pack sits in the order. */
    public enum Position {
        TOP,
        BOTTOM
    }
}
