/*
 * Wires client-side hooks: a config screen factory on the mod container, a menu-screen
 * registration listener on the mod bus, and an item tooltip listener on the global NeoForge bus.
 */
package io.github.garnonor.oreganics.v1_21_11.client;

import io.github.garnonor.oreganics.v1_21_11.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // When the mod bus fires RegisterMenuScreensEvent, the flask menu type is bound to
        // FlaskScreen.
        modBus.addListener(ClientSetup::registerScreens);
        // Tooltip events are fired on NeoForge.EVENT_BUS, not the mod bus.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
