// Stand-in for net.minecraft.world.level.block.SoundType: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** A block's sounds. */
public final class SoundType {
    public static final SoundType GLASS = new SoundType(SoundEvents.GLASS_PLACE);
    public static final SoundType GRAVEL = new SoundType(SoundEvents.GRAVEL_PLACE);

    /**
     * Only the place sound is kept; the game's SoundType also has break, step, hit and fall
     * sounds.
     */
    private final SoundEvent placeSound;

    private SoundType(SoundEvent placeSound) {
        this.placeSound = placeSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
