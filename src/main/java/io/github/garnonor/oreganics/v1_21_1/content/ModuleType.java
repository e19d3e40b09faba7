/*
 * Lists flask upgrades, each with an id used in translation keys and an optional flask
 * restriction. fits checks the flask's modules() list, not onlyFor; Tooltips reads onlyFor to
 * decide on the fits-all line.
 */
package io.github.garnonor.oreganics.v1_21_1.content;

import net.minecraft.network.chat.Component;

/** A flask upgrade. */
public enum ModuleType {
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;
    /** Null for modules that fit any flask. */
    private final FlaskTier onlyFor;

    ModuleType(String id, FlaskTier onlyFor) {
        this.id = id;
        this.onlyFor = onlyFor;
    }

    public String id() {
        return id;
    }

    public FlaskTier onlyFor() {
        return onlyFor;
    }

    public boolean fits(FlaskTier tier) {
        return tier.modules().contains(this);
    }

    public Component displayName() {
        // For example, LAVA gives "item.oreganics.lava_module".
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
