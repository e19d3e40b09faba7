// Stand-in for net.neoforged.neoforge.capabilities.Capabilities: NeoForge's built-in capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** NeoForge's built-in capabilities. */
public final class Capabilities {

    private Capabilities() {
    }

    /** Item access through {@code IItemHandler} (NeoForge up to 1.21.8). */
    public static final class ItemHandler {

        private ItemHandler() {
        }

        /** A block's item handler for a side (null: no particular side). */
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>("neoforge:item_handler");
    }

    /** Item access through the transfer API (NeoForge 1.21.10 and later). */
    public static final class Item {

        private Item() {
        }

        /** A block's item resource handler for a side (null: no particular side). */
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = new BlockCapability<>("neoforge:item");
    }
}
