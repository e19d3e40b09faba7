// Stand-in for net.neoforged.neoforge.registries.RegisterEvent: the loader fills one registry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once per registry, in the game's order, for the mods to add their entries. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    /** The registry being filled. */
    public Registry<?> getRegistry() {
        return registry;
    }
}
