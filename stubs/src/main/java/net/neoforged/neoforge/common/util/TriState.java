// Stand-in for net.neoforged.neoforge.common.util.TriState: yes, no, or the default.
package net.neoforged.neoforge.common.util;

/** A three-valued answer. */
public enum TriState {
    /** Yes. */
    TRUE,
    /** Whatever the default is. */
    DEFAULT,
    /** No. */
    FALSE
}
