/*
 * Registers one "oreganics:flask" menu type that is shared by all three flask tiers.
 */
package io.github.garnonor.oreganics.v26_3.registry;

import io.github.garnonor.oreganics.v26_3.menu.FlaskMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers menu types (shared across all three flask tiers). */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "oreganics");

    /**
     * IMenuTypeExtension.create takes a factory that also receives the extra buffer sent when the
     * menu opens, so FlaskMenu::new must accept that three-argument shape.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FlaskMenu>> FLASK = MENUS.register(
            "flask", () -> IMenuTypeExtension.create(FlaskMenu::new));

    private ModMenus() {
    }
}
