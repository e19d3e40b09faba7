// Stand-in for net.minecraft.sounds.SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

/** Sound events. */
public final class SoundEvents {
    /**
     * Plain names here, unlike the game, which registers each sound in its registry.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("block.amethyst_block.resonate");
    public static final SoundEvent CROP_PLANTED = new SoundEvent("item.crop.plant");
    public static final SoundEvent SLIME_BLOCK_BREAK = new SoundEvent("block.slime_block.break");
    public static final SoundEvent SMITHING_TABLE_USE = new SoundEvent("block.smithing_table.use");
    public static final SoundEvent GLASS_PLACE = new SoundEvent("block.glass.place");
    public static final SoundEvent GRAVEL_PLACE = new SoundEvent("block.gravel.place");

    private SoundEvents() {}
}
