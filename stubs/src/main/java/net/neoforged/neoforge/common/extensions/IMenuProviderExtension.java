// Stand-in for net.neoforged.neoforge.common.extensions.IMenuProviderExtension: NeoForge's extra menu-opening data hook.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** NeoForge's additions to {@code MenuProvider}. */
public interface IMenuProviderExtension {

    /**
     * Writes extra data for the client when the menu opens; the client's menu factory reads it
     * back. Writes nothing unless overridden.
     */
    default void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
    }
}
