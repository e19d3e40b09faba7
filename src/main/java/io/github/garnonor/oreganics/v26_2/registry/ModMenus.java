/*
 * Registers the flask menu type under the oreganics namespace.
 */
package io.github.garnonor.oreganics.v26_2.registry;

import io.github.garnonor.oreganics.v26_2.menu.FlaskMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "oreganics");

    /**
     * The NeoForge factory passes the extra buffer from the opening packet to FlaskMenu's
     * constructor, so the client-side menu can read data the server wrote when it opened the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FlaskMenu>> FLASK =
            MENUS.register("flask", () -> IMenuTypeExtension.create(FlaskMenu::new));

    private ModMenus() {
    }
}
