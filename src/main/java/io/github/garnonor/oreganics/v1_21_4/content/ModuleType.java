package io.github.garnonor.oreganics.v1_21_4.content;

import net.minecraft.network.chat.Component;

/**
 * Module kinds. LAVA belongs to the thermal flask and RESONANCE to the crystal flask;
 * the other three fit every tier.
 */
public enum ModuleType {
    /**
     * A null onlyFor marks a module that fits every tier. It must agree with FlaskTier.modules(),
     * because fits() reads that list and not onlyFor.
     */
    GROWTH       ("growth", null),
    YIELD        ("yield", null),
    REPLICATION  ("replication", null),
    LAVA         ("lava", FlaskTier.THERMAL),
    RESONANCE    ("resonance", FlaskTier.CRYSTAL);

    private final String id;
    private final FlaskTier onlyFor;

    ModuleType(String id, FlaskTier onlyFor) {
        this.id = id;
        this.onlyFor = onlyFor;
    }

    public String id() {
        return id;
    }

    /** The only tier this module may be seated in, or null when it fits them all. */
    public FlaskTier onlyFor() {
        return onlyFor;
    }

    /**
     * True only when the tier lists this module, for example LAVA fits THERMAL alone.
     */
    public boolean fits(FlaskTier tier) {
        return tier.modules().contains(this);
    }

    public Component displayName() {
        // The key is, for example, "item.oreganics.lava_module".
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
