/*
 * Registers the flask menu type. IMenuTypeExtension.create wraps FlaskMenu's constructor as a
 * factory that also receives a network buffer, so the client-side menu can be built from extra
 * data the server writes when opening it.
 */
package io.github.garnonor.oreganics.v1_21_4.registry;

import io.github.garnonor.oreganics.v1_21_4.menu.FlaskMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu registration. */
public final class ModMenus {
    private ModMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "oreganics");

    /** Single menu type shared by every flask. */
    public static final DeferredHolder<MenuType<?>, MenuType<FlaskMenu>> FLASK =
            MENUS.register("flask", () -> IMenuTypeExtension.create(FlaskMenu::new));
}
