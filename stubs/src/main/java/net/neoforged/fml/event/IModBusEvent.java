// Stand-in for net.neoforged.fml.event.IModBusEvent: marker for events posted on the mod bus.
package net.neoforged.fml.event;

/** An event that the loader posts on each mod's own bus. */
public interface IModBusEvent {
}
