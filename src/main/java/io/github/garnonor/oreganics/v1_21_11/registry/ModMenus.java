/*
 * Registers the flask menu type under the oreganics namespace.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import io.github.garnonor.oreganics.v1_21_11.menu.FlaskMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "oreganics");

    public static final DeferredHolder<MenuType<?>, MenuType<FlaskMenu>> FLASK =
            MENUS.register("flask", () -> IMenuTypeExtension.create(FlaskMenu::new));

    private ModMenus() {
    }
}
