// Stand-in for net.minecraft.network.chat.FormattedText: a piece of text that can be rendered to a plain string.
package net.minecraft.network.chat;

/** Text that renders to a plain string. */
public interface FormattedText {
    /** The text as a plain string, translated through the language file. */
    String getString();
}
