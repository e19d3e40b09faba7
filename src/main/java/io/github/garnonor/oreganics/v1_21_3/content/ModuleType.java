package io.github.garnonor.oreganics.v1_21_3.content;

import net.minecraft.network.chat.Component;

/**
 * The five module types. Lava only fits the thermal flask, resonance only the crystal one.
 */
public enum ModuleType {
    /**
     * A null tier means the module fits any flask and gets the "fits all" tooltip line.
     */
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;
    /** If set, the module only fits a flask of this tier. */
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

    /** Whether the module fits a flask of the given tier. */
    public boolean fits(FlaskTier tier) {
        // Fit comes from the tier's module list, not from onlyFor, so both must name the same
        // tiers.
        return tier.modules().contains(this);
    }

    public Component displayName() {
        // Key is item.oreganics.<id>_module, e.g. item.oreganics.lava_module.
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
