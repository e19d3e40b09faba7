// Stand-in for net.minecraft.world.MenuProvider: something that opens a named menu, with NeoForge's client-data hook.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;
import net.neoforged.neoforge.common.extensions.IMenuProviderExtension;

/** Builds a menu and names its screen; {@code Player.openMenu} takes one. */
public interface MenuProvider extends MenuConstructor, IMenuProviderExtension {

    /** The screen title. */
    Component getDisplayName();
}
