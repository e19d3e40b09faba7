// Stand-in for net.minecraft.world.inventory.MenuConstructor: builds the server-side menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** Builds the server-side menu for a player. */
@FunctionalInterface
public interface MenuConstructor {

    /** The menu for {@code player}, or null when none can be opened. */
    @Nullable
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
