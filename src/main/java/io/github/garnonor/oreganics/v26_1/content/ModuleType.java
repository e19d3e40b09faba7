/*
 * Lists the module kinds a flask slot can take. onlyFor names the single tier LAVA or RESONANCE
 * belongs to, but fits() decides by checking the tier's own module list instead.
 */
package io.github.garnonor.oreganics.v26_1.content;

import net.minecraft.network.chat.Component;

public enum ModuleType {
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;
    private final FlaskTier onlyFor;

    ModuleType(String id, FlaskTier onlyFor) {
        this.id = id;
        this.onlyFor = onlyFor;
    }

    public String id() {
        return id;
    }

    /** Null if the module fits any tier. */
    public FlaskTier onlyFor() {
        return onlyFor;
    }

    public boolean fits(FlaskTier tier) {
        // GROWTH, YIELD and REPLICATION are in every tier's list; LAVA only fits THERMAL and
        // RESONANCE only fits CRYSTAL.
        return tier.modules().contains(this);
    }

    public Component displayName() {
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
