// Stand-in for net.minecraft.client.StringSplitter: wraps text into lines that fit a width, at word boundaries.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Splits text into lines no wider than a given width, with a fixed width per character. */
public class StringSplitter {
    private final int charWidth;

    /** A splitter for a font whose every character is {@code charWidth} pixels wide. */
    public StringSplitter(int charWidth) {
        this.charWidth = charWidth;
    }

    /**
     * The lines of {@code text} at most {@code maxWidth} wide: breaks at the last space that fits
     * (the space is dropped) and at newlines; a word longer than a line is cut. Each line keeps the
     * text's colour. {@code style} is the base style; the stand-in has only colours, taken from the text.
     */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        ChatFormatting color = text instanceof Component c ? c.getStyle().getColor() : style.getColor();
        int maxChars = Math.max(1, maxWidth / charWidth);
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > maxChars) {
                int cut = rest.lastIndexOf(' ', maxChars);
                if (cut <= 0) {
                    lines.add(line(rest.substring(0, maxChars), color));
                    rest = rest.substring(maxChars);
                } else {
                    lines.add(line(rest.substring(0, cut), color));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(line(rest, color));
        }
        return lines;
    }

    private static FormattedText line(String text, ChatFormatting color) {
        MutableComponent line = Component.literal(text);
        return color == null ? line : line.withStyle(color);
    }
}
