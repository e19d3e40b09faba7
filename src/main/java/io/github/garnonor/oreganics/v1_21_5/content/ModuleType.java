package io.github.garnonor.oreganics.v1_21_5.content;

import net.minecraft.network.chat.Component;

/**
 * The five module kinds. A module fits only the slots of
 * {@link #fits(FlaskTier) tiers that list it}; its item is
 * {@code oreganics:<id>_module}.
 */
public enum ModuleType {
    /** +50% crop growth speed. */
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),

    /** Thermal-flask only. */
    LAVA("lava", FlaskTier.THERMAL),
    /** Crystal-flask only. */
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

    /** The exclusive tier, or {@code null} for the three universal modules. */
    public FlaskTier onlyFor() {
        return onlyFor;
    }

    /** Whether this module belongs to the given tier's slot set. */
    public boolean fits(FlaskTier tier) {
        // This ignores slot position; the slot rule lives in FlaskBlockEntity.moduleFits.
        return tier.modules().contains(this);
    }

    public Component displayName() {
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
