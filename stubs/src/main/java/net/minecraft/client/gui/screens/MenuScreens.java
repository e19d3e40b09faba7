// Stand-in for net.minecraft.client.gui.screens.MenuScreens: the table of screens per menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Which screen opens for which menu type. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /**
     * Builds the screen for a menu. {@code U} is bounded by {@code Screen} alone, so
     * implicitly typed lambdas still infer.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** The screen showing {@code menu}. */
        U create(T menu, Inventory inventory, Component title);
    }

    /** Host-side: registers the screen built for menus of {@code type}, as the registration event does. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<? extends M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /**
     * Host-side: builds the screen registered for {@code type} around {@code menu}, sets it as the
     * game's screen (which sizes it to the window) and returns it.
     */
    public static <M extends AbstractContainerMenu> Screen open(MenuType<? extends M> type, M menu,
            Inventory inventory, Component title) {
        @SuppressWarnings("unchecked")
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (factory == null) {
            throw new IllegalStateException("No screen registered for menu type " + BuiltInRegistries.MENU.getKey(type));
        }
        Screen screen = factory.create(menu, inventory, title);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    /** Host-side: whether a screen is registered for menus of {@code type}. */
    public static boolean isRegistered(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }
}
