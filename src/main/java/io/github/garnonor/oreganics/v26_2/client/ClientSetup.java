/*
 * Sets up client-only hooks: init registers a config screen factory on the mod container, then
 * adds listeners that give the flask menu its screen and handle item tooltips.
 */
package io.github.garnonor.oreganics.v26_2.client;

import io.github.garnonor.oreganics.v26_2.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientSetup {

    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // The cast gives the constructor reference IConfigScreenFactory as its target type,
        // matching the extension point class.
        container.registerExtensionPoint(
            IConfigScreenFactory.class,
            (IConfigScreenFactory) ConfigurationScreen::new
        );

        modBus.addListener(ClientSetup::registerScreens);
        // This listener goes on the game-wide event bus, not the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // FLASK is a MenuType<FlaskMenu>, so FlaskScreen::new fits the factory without a cast.
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
