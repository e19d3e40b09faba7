// Stand-in for net.neoforged.fml.config.IConfigSpec: what a config file's spec offers to ModConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config spec: it knows its entries, corrects file data against them and takes the loaded values. */
public interface IConfigSpec {
    /**
     * Sets every missing, mistyped or out-of-range value in {@code data} to its default and writes
     * the entries' comments; returns true if any value was changed.
     */
    boolean correct(CommentedConfig data);

    /** Takes the values from corrected {@code data} and marks the spec loaded. */
    void acceptConfig(CommentedConfig data);
}
