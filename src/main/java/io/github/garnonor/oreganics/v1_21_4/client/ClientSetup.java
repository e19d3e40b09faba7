/*
 * Wires up the client side at mod startup. `init` registers a config screen factory built on
 * NeoForge's generic `ConfigurationScreen`. It hooks menu screen registration and the flask model
 * rewrite onto the mod event bus, and adds the tooltip handler to the game-wide bus.
 * `registerScreens` binds the flask menu type to `FlaskScreen`, so opening that menu on the client
 * builds this window.
 */
package io.github.garnonor.oreganics.v1_21_4.client;

import io.github.garnonor.oreganics.v1_21_4.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_4.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-side wiring (screens, config UI, block models, tooltips). */
public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(ClientSetup::registerScreens);
        modBus.addListener(FlaskBlockModels::onModifyBakingResult);
        // Item tooltip events are posted on `NeoForge.EVENT_BUS`, not on the mod bus used for the
        // registration-time events above.
        NeoForge.EVENT_BUS.addListener(Tooltips::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FLASK.get(),
                (FlaskMenu menu, Inventory inventory, Component title) ->
                        new FlaskScreen(menu, inventory, title));
    }
}
