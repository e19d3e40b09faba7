/*
 * Wires the client side at mod startup. It sets NeoForge's generic configuration screen as the
 * mod's config screen, registers screens on the mod bus and adds the item tooltip listener on the
 * game event bus.
 */
package io.github.garnonor.oreganics.v1_21_8.client;

import io.github.garnonor.oreganics.v1_21_8.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Клиентская сторона: экран, экран конфигов и подсказки предметов. */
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
