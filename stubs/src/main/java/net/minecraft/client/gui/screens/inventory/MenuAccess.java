// Stand-in for net.minecraft.client.gui.screens.inventory.MenuAccess: a screen that shows a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen showing a menu of type {@code T}. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    /** The menu this screen shows. */
    T getMenu();
}
