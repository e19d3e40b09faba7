// Stand-in for net.minecraft.sounds.SoundSource: the volume category of a sound.
package net.minecraft.sounds;

/** A sound's category. */
public enum SoundSource {
    BLOCKS
}
