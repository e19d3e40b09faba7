// Stand-in for net.minecraft.world.inventory.MenuType: a registered kind of menu, built on the client by NeoForge's IContainerFactory.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

/** A registered kind of menu; it builds the client-side copy of a menu from the opening data. */
public class MenuType<T extends AbstractContainerMenu> {

    private final IContainerFactory<T> factory;

    /** A menu type whose client menus {@code factory} builds. */
    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Host: builds the client menu from the data the server wrote with {@code writeClientSideData}. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }
}
