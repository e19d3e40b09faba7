package io.github.garnonor.oreganics.v1_21_1.client;

import io.github.garnonor.oreganics.v1_21_1.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only wiring: config screen, menu screens, flask models, tooltips. */
public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Registers the config screen, the menu screens, the flask model replacement and the item
     * tooltips.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        // The config screen factory is registered on the mod container, not through an event.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Screen registration and the model hook go on the mod bus, where these loading events are
        // fired.
        modBus.addListener(ClientSetup::registerScreens);
        modBus.addListener(FlaskBlockModels::onModifyBakingResult);
        // Item tooltip events are posted on the game bus, so this listener goes there and not on
        // the mod bus.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FLASK.get(), FlaskScreen::new);
    }
}
