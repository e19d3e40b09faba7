// Stand-in for net.minecraft.network.chat.Style: a component's formatting, here only its colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** The formatting of a component: its colour, if any. Immutable. */
public final class Style {
    /** No formatting at all. */
    public static final Style EMPTY = new Style(null);

    @Nullable
    private final ChatFormatting color;

    Style(@Nullable ChatFormatting color) {
        this.color = color;
    }

    /** The colour set with {@code withStyle}, or null for the default colour. */
    @Nullable
    public ChatFormatting getColor() {
        return color;
    }
}
