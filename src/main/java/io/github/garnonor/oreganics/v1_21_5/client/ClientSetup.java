/*
 * Registers client hooks once at mod construction. Screen registration waits for the mod bus
 * event, while the tooltip listener goes on the game-wide bus.
 */
package io.github.garnonor.oreganics.v1_21_5.client;

import io.github.garnonor.oreganics.v1_21_5.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only wiring: config screen, menu screens and tooltips. Built on the mod bus. */
public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(ClientSetup::registerScreens);
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    /**
     * Binds the flask menu type to FlaskScreen, so opening that menu on the client shows this
     * screen.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
