// Stand-in for net.minecraft.sounds.SoundEvent: a named sound.
package net.minecraft.sounds;

/** A sound, by name. */
public record SoundEvent(String name) {
}
