// Stand-in for net.minecraft.world.level.material.MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

/** A map colour. */
public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();

    private MapColor() {}
}
