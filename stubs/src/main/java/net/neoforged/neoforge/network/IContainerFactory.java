// Stand-in for net.neoforged.neoforge.network.IContainerFactory: builds a client menu from the opening data.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Builds the client copy of a menu from the data the server wrote when opening it. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {

    /** The client menu for window {@code windowId}. */
    T create(int windowId, Inventory inv, RegistryFriendlyByteBuf data);
}
