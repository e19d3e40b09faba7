package io.github.garnonor.oreganics.v1_21_11.content;

import net.minecraft.network.chat.Component;

/**
 * The five module types; onlyFor names the single flask tier a module is meant for.
 */
public enum ModuleType {
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;
    /**
     * Tooltips shows the fits-all line only for null entries.
     */
    private final FlaskTier onlyFor; // null = every flask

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

    /**
     * Fit is decided by the tier's module list, not by onlyFor. LAVA fits only THERMAL because
     * only that list contains it.
     */
    public boolean fits(FlaskTier tier) {
        return tier.modules().contains(this);
    }

    public Component displayName() {
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
