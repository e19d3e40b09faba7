/*
 * Client hooks are wired in init: a config screen factory on the container, menu screens on the
 * mod bus, and tooltips on the global game bus.
 */
package io.github.garnonor.oreganics.v26_1.client;

import io.github.garnonor.oreganics.v26_1.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only setup: config screen, menu screens and item tooltips. */
public final class ClientSetup {
    private ClientSetup() {
    }

    public static void init(IEventBus modEventBus, ModContainer container) {
        // The cast picks the factory interface as the target type for the constructor reference.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) ConfigurationScreen::new);
        // Menu screen registration is a mod-bus event, so it uses the passed bus and not the
        // global one.
        modEventBus.addListener(ClientSetup::registerScreens);
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Opening a flask menu on the client then shows a FlaskScreen.
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
