// Stand-in for net.minecraft.network.RegistryFriendlyByteBuf: the game's network buffer that may refer to registry entries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The buffer of menu-opening data and recipe syncing. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    /** Reads and writes the bytes of {@code source}. */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
