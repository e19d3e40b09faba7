/*
 * Wires client-only hooks at startup: a config screen built from the mod's configs, the flask
 * menu's screen on the mod bus, and item tooltips on the game bus.
 */
package io.github.garnonor.oreganics.v26_3.client;

import io.github.garnonor.oreganics.v26_3.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Registers the config screen, the flask screen and client-only tooltips. */
public final class ClientSetup {
    private ClientSetup() {
    }

    public static void init(final IEventBus modBus, final ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(ClientSetup::registerScreens);
        // Tooltip events fire on NeoForge's game-wide bus, not the mod bus, so this listener goes
        // there.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(final RegisterMenuScreensEvent event) {
        // Links the flask menu type to FlaskScreen, so opening that menu on the client shows it.
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
