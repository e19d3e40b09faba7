// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor: the 26.x GUI drawing context, the same recording sink.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The drawing context 26.x screens extract their frame into; it records like {@link GuiGraphics}. */
public class GuiGraphicsExtractor extends GuiGraphics {
    /** Host-side: an empty sink for one frame. */
    public GuiGraphicsExtractor() {
    }

    /** Draws {@code text} at (x, y). */
    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text, x, y, color, dropShadow);
    }
}
