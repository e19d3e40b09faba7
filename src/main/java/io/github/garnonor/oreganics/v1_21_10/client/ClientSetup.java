/*
 * Wires client-side hooks at startup: init registers a config screen factory, a mod-bus listener
 * that binds the flask menu to its screen, and a tooltip listener on the game-wide event bus.
 */
package io.github.garnonor.oreganics.v1_21_10.client;

import io.github.garnonor.oreganics.v1_21_10.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only init. Registers the Flask screen and the config/tooltip hooks.
 */
public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // Config screen from the mods list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Screen registration is a mod-bus event, while tooltip events fire on NeoForge's global
        // bus.
        modBus.addListener(ClientSetup::registerScreens);
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Opening the flask menu on the client builds a FlaskScreen.
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
