// Stand-in for net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent: the mod-bus event where capability providers are registered.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once, so mods can register their capability providers. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {

    /** The event the loader posts. */
    public RegisterCapabilitiesEvent() {
    }

    /** Registers {@code provider} for {@code capability} on each of {@code blocks}. */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        for (Block block : blocks) {
            capability.register(block, provider);
        }
    }
}
