// Stand-in for net.minecraft.util.FormattedCharSequence: one laid-out line of text, as the font splits it.
package net.minecraft.util;

/** One line of text as {@code Font.split} lays it out. */
public interface FormattedCharSequence {
    /** Host-side: the line as a plain string. */
    String getString();
}
