/*
 * Wires the client side at mod start: init registers a configuration screen factory for the mod
 * container, then adds three listeners: a screen binding for the flask menu and a bake-time model
 * hook on the mod bus, and an item tooltip hook on the game bus.
 */
package io.github.garnonor.oreganics.v1_21_3.client;

import io.github.garnonor.oreganics.v1_21_3.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only wiring: the screen binding, the bake-time model sharing and the item tooltips. */
public final class ClientSetup {

    private ClientSetup() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // The standard NeoForge configuration screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(ClientSetup::registerScreens);
        modBus.addListener(FlaskBlockModels::onModifyBakingResult);
        // Item tooltip events are posted on NeoForge.EVENT_BUS rather than on the mod bus.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
