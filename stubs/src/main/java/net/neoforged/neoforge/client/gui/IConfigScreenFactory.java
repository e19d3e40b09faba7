// Stand-in for net.neoforged.neoforge.client.gui.IConfigScreenFactory: the mod list's way to open a mod's config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;
import net.neoforged.fml.ModContainer;

/** Extension point that builds a mod's config screen. */
@FunctionalInterface
public interface IConfigScreenFactory extends IExtensionPoint {
    /** Builds the config screen of {@code container}, opened from {@code modListScreen}. */
    Screen createScreen(ModContainer container, Screen modListScreen);
}
