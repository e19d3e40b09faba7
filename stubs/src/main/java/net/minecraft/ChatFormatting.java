// Stand-in for net.minecraft.ChatFormatting: the game's text colours, each with its RGB value.
package net.minecraft;

/** The text colours the mod styles its lines with. */
public enum ChatFormatting {
    DARK_GREEN(0x00AA00),
    DARK_AQUA(0x00AAAA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** The colour as 0xRRGGBB. */
    public Integer getColor() {
        return color;
    }
}
