// Stand-in for net.neoforged.neoforge.common.extensions.IMenuTypeExtension: NeoForge's menu type factory.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

/** NeoForge's additions to {@code MenuType}. */
public interface IMenuTypeExtension<T> {

    /** A menu type whose client menus {@code factory} builds from the opening data. */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }
}
