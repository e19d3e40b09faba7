// Stand-in for net.minecraft.client.gui.Font: the game's text renderer, here a fixed-width measure.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Measures and wraps text; every character is {@link #CHAR_WIDTH} pixels wide. */
public class Font {
    /** Host-side: the width of every character, in pixels. */
    public static final int CHAR_WIDTH = 6;

    /** The height of one line of text, in pixels. */
    public final int lineHeight = 9;

    private final StringSplitter splitter = new StringSplitter(CHAR_WIDTH);

    /** The width of {@code text} in pixels. */
    public int width(FormattedText text) {
        String s = text.getString();
        return s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }

    /** {@code text} wrapped into lines at most {@code maxWidth} pixels wide. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) {
            String s = line.getString();
            lines.add(() -> s);
        }
        return lines;
    }

    /** The splitter that wraps text for this font. */
    public StringSplitter getSplitter() {
        return splitter;
    }
}
