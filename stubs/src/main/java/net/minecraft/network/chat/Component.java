// Stand-in for net.minecraft.network.chat.Component: the game's chat text, literal or translatable.
package net.minecraft.network.chat;

/** A piece of chat text: literal or translatable, with a style and appended siblings. */
public interface Component extends FormattedText {
    /** A component that renders {@code key}'s line from the language file. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** A translatable component whose {@code %s} / {@code %1$s} placeholders take {@code args}. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** A component showing {@code text} as it is. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }

    /** An empty literal component, to append to. */
    static MutableComponent empty() {
        return literal("");
    }

    /** The style of this component itself (not of its siblings). */
    Style getStyle();

    /** A new mutable component with the same contents, style and siblings. */
    MutableComponent copy();
}
