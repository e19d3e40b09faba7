/*
 * Boots the mod as a dedicated server once for each listed game version and checks that the flask
 * menu type has no client screen registered. Each boot runs in its own IsolatedLoader, so the game
 * classes are reached only by reflection, by name, through that loader rather than through the
 * test's class path.
 */
package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** On a dedicated server the mod loads its content and no client setup. */
class DedicatedServerTest {
    @ParameterizedTest
    @ValueSource(strings = {"1.21.1", "1.21.3", "1.21.4", "1.21.5", "1.21.8", "1.21.10", "1.21.11", "26.1.2", "26.2", "26.3"})
    void runsNoClientSetup(String version, @TempDir Path gameDir) throws Exception {
        // With a null name no class is held back, because no class name equals null, so the whole
        // mod loads.
        IsolatedLoader loader = new IsolatedLoader(null);
        loader.boot(version, "DEDICATED_SERVER", gameDir);
        Object menus = loader.loadClass("net.minecraft.core.registries.BuiltInRegistries").getField("MENU").get(null);
        Object flaskMenu = menus.getClass().getMethod("getValue", loader.loadClass("net.minecraft.resources.ResourceLocation"))
                .invoke(menus, loader.loadClass("net.minecraft.resources.ResourceLocation")
                        .getMethod("parse", String.class).invoke(null, "oreganics:flask"));
        Object registered = loader.loadClass("net.minecraft.client.gui.screens.MenuScreens")
                .getMethod("isRegistered", loader.loadClass("net.minecraft.world.inventory.MenuType"))
                .invoke(null, flaskMenu);
        // The expected value is Boolean.FALSE because a reflective call returns the boxed result
        // of isRegistered.
        assertEquals(Boolean.FALSE, registered);
    }
}
