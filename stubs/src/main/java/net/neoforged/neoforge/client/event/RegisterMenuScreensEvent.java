// Stand-in for net.neoforged.neoforge.client.event.RegisterMenuScreensEvent: the mod-bus event that pairs menu types with screens.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus on the client, so that mods register their menu screens. */
public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    /** Host-side: the event the launcher posts. */
    public RegisterMenuScreensEvent() {
    }

    /**
     * Opens screens made by {@code factory} for menus of {@code menuType}, with the bounds of
     * {@code MenuScreens.register}.
     */
    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<? extends M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> factory) {
        MenuScreens.register(menuType, factory);
    }
}
